<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>出错了</title></head>
<body>
<!-- Stand-in page served by the test backend (stubs/server). -->
<h3>页面暂时无法访问</h3>
<p>请稍后再试。</p>
</body>
</html>
