-- keyvalue: column 1 key, column 2 value (PWApplication.getConfig); "~" in a value becomes the files dir
CREATE TABLE keyvalue (_id INTEGER PRIMARY KEY, key TEXT NOT NULL, value TEXT NOT NULL);
INSERT INTO keyvalue (key, value) VALUES
	('splashdelay', '3'),
	('interstitial-delay', '3'),
	('available-events', 'DTECH'),
	('event-first', 'false'),
	('launch-event', 'DTECH'),
	('DTECH-content-pack-url', '{{SERVER}}/events/DTECH.db'),
	('binary-diff-version-url', '{{SERVER}}/packs/version'),
	('latestnews-file-name', 'latestnews'),
	('latestnews-local-path', '~/articles/latestnews/'),
	('latestnews-local-db-path', '~/articles/latestnews/latestnews.db'),
	('saved-local-path', '~/articles/saved/'),
	('days-until-rate', '3'),
	('launches-until-rate', '5'),
	('splash-advertisement', '{{SERVER}}/ads/splash.html'),
	('interstitial-advertisement', '{{SERVER}}/ads/interstitial.html'),
	('interstitial-advertisement-tablet', '{{SERVER}}/ads/interstitial.html'),
	('interstitial-advertisement-phone', '{{SERVER}}/ads/interstitial.html'),
	('latestnews-advertisement', '{{SERVER}}/ads/news.html'),
	('flurryAppKey', 'ELPFLURRYKEY0000'),
	('sitecat-account', 'fendavanelp'),
	('firebase-database-path', 'notifications'),
	('firebase-notification-topic', 'elp-news');

-- DFP ad slots, read by position in PWAdSettings. NEWS has none: with them the news screens would
-- take the DFP path instead of the house ad banner and the timed interstitial.
CREATE TABLE adconfig (_id INTEGER PRIMARY KEY, brand TEXT NOT NULL, ad_type TEXT NOT NULL,
	ad_unit_id TEXT NOT NULL, ad_location TEXT NOT NULL, dismiss_delay INTEGER NOT NULL,
	item_frequency INTEGER NOT NULL, item_offset INTEGER NOT NULL, hour_interval INTEGER NOT NULL);
INSERT INTO adconfig (brand, ad_type, ad_unit_id, ad_location, dismiss_delay, item_frequency, item_offset, hour_interval) VALUES
	('DTECH', 'INTERS', '/1000/elp/dtech/event-nav', 'event-nav', 0, 3, 2, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/listing', 'special-event-listing', 10, 5, 3, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/listing', 'session-listing', 10, 5, 3, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/listing', 'exhibitors-listing', 10, 5, 3, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/listing', 'event-search-list', 10, 5, 3, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/detail', 'session-detail', 10, 3, 1, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/detail', 'speaker-detail', 10, 3, 1, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/detail', 'exhibitors-detail', 10, 3, 1, 1),
	('DTECH', 'ADVIEW', '/1000/elp/dtech/detail', 'floorplan-detail', 10, 3, 1, 1);

-- topic centers of the left menu: one row per PWTopicCenter (icon under assets/images/<screen_size>/)
CREATE TABLE topiccenters (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, icon TEXT NOT NULL, url TEXT NOT NULL);
INSERT INTO topiccenters (name, icon, url) VALUES
	('Offshore Topic Center', 'offshore_tc.png', '{{SERVER}}/topiccenters/offshore.html');

-- news side menu lists (reader): most viewed content ids and the brand's videos, JSON on the content server
INSERT INTO keyvalue (key, value) VALUES
	('mostviewed-url', '{{SERVER}}/news/mostviewed.json'),
	('videos-url', '{{SERVER}}/news/videos.json');
