function add(a, b) {
  var sum = a + b;
  return sum;
}
var items = [1, "two", {id: 3, name: "three"}];
add(1, 2);
setTimeout(function () { throw new TypeError("late"); }, 1000);
