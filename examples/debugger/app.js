// Adds two numbers.
function add(a, b) {

  return a + b; /* the sum */
}
/* a block
   comment */
var total = add(1, 2);
