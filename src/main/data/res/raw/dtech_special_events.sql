-- Special events for DTECH (PWSpecialEventsActivity), same table as the schedule of events.
CREATE TABLE schedule (idx INTEGER PRIMARY KEY, name TEXT, description TEXT, sponsor TEXT, start INTEGER, end INTEGER, type TEXT, location TEXT);
INSERT INTO schedule VALUES (1, 'Women in Energy Breakfast', 'Breakfast and panel on careers in the power industry.', 'Example Power', 1485871200, 1485876600, 'Breakfast', 'Room 5B');
INSERT INTO schedule VALUES (2, 'Networking Party', 'An evening at the ballpark with food and music.', 'Example Meters', 1486000800, 1486011600, 'Party', 'Park at the Park');
