<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="java.util.List" session="false" %>
<%! int count = 0; %>
<html>
<body>
<% count++; %>
<p>Visit <%= count %></p>
<jsp:include page="header.jspf"/>
<c:if test="${not empty list}">
  ${a.b + fn:length(list) gt 2 ? 'x' : "y"}
  ${items['first'].name(1)} \${not.el} ${-(1.5e3 - x) / 2}
</c:if>
</body>
</html>
