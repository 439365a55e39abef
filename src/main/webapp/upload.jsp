<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Upload</title></head>
<body>
<form action="${pageContext.request.contextPath}/upload.do" method="post" enctype="multipart/form-data">
	<input type="file" name="myfile"/>
	<input type="submit" value="Upload"/>
</form>
<p id="infoMessage">${requestScope.fileUploadForm.infoMessage}</p>
</body>
</html>
