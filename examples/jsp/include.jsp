<%@ page session="false" %>
<html>
<body>
<%@ include file="footer.html" %>
</body>
</html>
