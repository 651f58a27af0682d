<?xml version="1.0" encoding="UTF-8"?>
<rss><channel>
<item><title>Notizia widget</title><link>http://app.newsfeed.example/news/widget uno.html</link><pubDate>20140312T2107</pubDate><image>http://app.newsfeed.example/android/image/widget1.png</image><image_big>http://app.newsfeed.example/android/image/widget1.png</image_big><testo>Testo widget</testo><copyright_foto>Foto W</copyright_foto></item>
<item><title>Altra widget</title><link>http://app.newsfeed.example/news/w2.html</link><pubDate>20140313T0800</pubDate><image>http://app.newsfeed.example/android/image/widget1.png</image><image_big>http://app.newsfeed.example/android/image/widget1.png</image_big><testo>Altro testo</testo></item>
</channel></rss>
