-- The news database of the latestnews pack (PWNewsActivity, PWArticle): table article. Paths are
-- relative to the unpacked pack (config latestnews-local-path); pages and images sit under data/.
CREATE TABLE article (idx INTEGER PRIMARY KEY, contentid TEXT, articlepath TEXT, title TEXT, pubdate TEXT,
	body TEXT, section TEXT, contenturl TEXT, imageurl TEXT, imageurl2 TEXT, imageurl3 TEXT,
	imageurlremote TEXT, imageurl2remote TEXT, imageurl3remote TEXT, primarytag TEXT, secondarytag TEXT,
	synopsis TEXT, rowsortkey TEXT);
INSERT INTO article (idx, contentid, articlepath, title, pubdate, body, section, contenturl, imageurl,
	primarytag, synopsis, rowsortkey) VALUES
	(1, 'c1001', 'data/c1001.html', 'Pipeline Capacity Grows in the Permian', '2024-05-01 08:00:00',
	 'Operators added three new lines this quarter.', 'Pipelines', 'http://www.publisher.example/news/c1001',
	 'data/c1001.png', 'pipelines', 'Three new lines came on stream this quarter.', '1'),
	(2, 'c1002', 'data/c1002.html', 'Offshore Rig Count Holds Steady', '2024-05-02 08:00:00',
	 'The offshore fleet was unchanged week on week.', 'Offshore', 'http://www.publisher.example/news/c1002',
	 'data/c1002.png', 'offshore', 'The weekly count shows no change in the Gulf.', '2'),
	(3, 'c1003', 'data/c1003.html', 'Refinery Margins Narrow', '2024-05-03 08:00:00',
	 'Crack spreads fell for the second month.', 'Refining', 'http://www.publisher.example/news/c1003',
	 'data/c1003.png', 'refining', 'Crack spreads fell for a second month.', '3');
