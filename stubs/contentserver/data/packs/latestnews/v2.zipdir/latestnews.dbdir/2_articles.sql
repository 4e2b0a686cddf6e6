-- version 2 of the news pack: one more article
INSERT INTO article (idx, contentid, articlepath, title, pubdate, body, section, contenturl, imageurl,
	primarytag, synopsis, rowsortkey) VALUES
	(4, 'c1004', 'data/c1004.html', 'LNG Exports Reach a Record', '2024-05-04 08:00:00',
	 'Liquefied gas shipments set a monthly high.', 'Gas', 'http://www.publisher.example/news/c1004',
	 'data/c1004.png', 'lng', 'Shipments set a monthly high in April.', '4');
