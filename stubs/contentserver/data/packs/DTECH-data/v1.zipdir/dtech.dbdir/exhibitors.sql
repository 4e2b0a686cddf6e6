-- Exhibitors and their products (PWExhibitorsActivity, PWProductsActivity and their details).
-- booth lists a company's booths separated by commas (EventDownloaderService counts them).
CREATE TABLE company (dbid INTEGER PRIMARY KEY, name TEXT, booth TEXT, address TEXT, city TEXT, state TEXT, zipcode TEXT, website TEXT, emailaddress TEXT, phonenumber TEXT, faxnumber TEXT, country TEXT, description TEXT, logo_path TEXT);
INSERT INTO company VALUES (1, 'Acme Grid Systems', '1234', '10 Harbor Way', 'San Diego', 'CA', '92101', 'www.acmegrid.example', 'info@acmegrid.example', '+1 (555) 010-1234', '+1 (555) 010-1235', 'USA', 'Protection relays and grid analytics for distribution utilities.', 'logos/acme.png');
INSERT INTO company VALUES (2, 'Brightline Metering', '2201, 2203', '55 Meter Lane', 'Austin', 'TX', '73301', 'www.brightline.example', 'sales@brightline.example', '+1 (555) 010-2201', '', 'USA', 'Smart meters and the networks that read them.', 'logos/brightline.png');
INSERT INTO company VALUES (3, 'Coastal Cable Co.', '905', '3 Quay Street', 'Halifax', 'NS', 'B3H 1A1', 'www.coastalcable.example', 'hello@coastalcable.example', '+1 (555) 010-0905', '', 'Canada', 'Land and submarine power cables.', 'logos/coastal.png');
INSERT INTO company VALUES (4, 'Delta Line Services', '1502', '8 Tower Road', 'Denver', 'CO', '80202', 'www.deltaline.example', 'crew@deltaline.example', '+1 (555) 010-1502', '', 'USA', 'Line construction and maintenance crews.', 'logos/delta.png');

CREATE TABLE product (productid INTEGER PRIMARY KEY, name TEXT, description TEXT, description_online TEXT, image_path TEXT, companyid INTEGER);
INSERT INTO product VALUES (10, 'Smart Meter X2', '<p>A residential meter with a built-in mesh radio.</p>', '', 'products/x2.png', 2);
INSERT INTO product VALUES (11, 'Feeder Relay 500', '<p>Protection relay for medium-voltage feeders.</p>', '', 'products/relay500.png', 1);
INSERT INTO product VALUES (12, 'Grid Analytics Suite', '<p>Outage prediction from meter and SCADA data.</p>', '', 'products/analytics.png', 1);
INSERT INTO product VALUES (13, 'Submarine Cable 33kV', '<p>Armoured cable for offshore wind farms.</p>', '', 'products/cable33.png', 3);
