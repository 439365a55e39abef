<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Error</title></head>
<body>
<p id="message">${requestScope.message}</p>
</body>
</html>
