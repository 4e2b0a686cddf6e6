-- Sessions and their speakers (PWSessionsActivity, session and speaker detail). Times are the venue's
-- wall-clock times; start_time_ymd is the day the design's getSessionSQLDates names.
CREATE TABLE session (sessionid INTEGER PRIMARY KEY, title TEXT, description TEXT, start_time TEXT, end_time TEXT, start_time_ymd TEXT, room TEXT, tracks TEXT, parent_session_id INTEGER DEFAULT 0);
INSERT INTO session VALUES (5, 'Utility Analytics Workshop', 'Hands-on workshop on grid data analytics.', '2017-01-30 13:00:00', '2017-01-30 16:00:00', '2017-01-30', 'Room 5A', 'Analytics', 0);
INSERT INTO session VALUES (1, 'Grid Modernization Strategies', 'How utilities plan the upgrade of their distribution grid.', '2017-01-31 10:30:00', '2017-01-31 12:00:00', '2017-01-31', 'Room 6A', 'Grid Modernization', 0);
INSERT INTO session VALUES (2, 'Advanced Metering at Scale', 'Lessons from deploying a million smart meters.', '2017-01-31 10:30:00', '2017-01-31 12:00:00', '2017-01-31', 'Room 6B', 'AMI', 0);
INSERT INTO session VALUES (3, 'Cybersecurity for Utilities', 'Protecting operational technology networks.', '2017-01-31 13:30:00', '2017-01-31 15:00:00', '2017-01-31', 'Room 7', 'Cybersecurity', 0);
INSERT INTO session VALUES (4, 'Distributed Energy Integration', 'Rooftop solar and storage on the feeder.', '2017-02-01 09:00:00', '2017-02-01 10:30:00', '2017-02-01', 'Room 6A', 'DER, Grid Modernization', 0);

CREATE TABLE speaker (speakerid INTEGER PRIMARY KEY, firstname TEXT, lastname TEXT, title TEXT, company TEXT, bio TEXT, address TEXT);
INSERT INTO speaker VALUES (1, 'Alex', 'Rivera', 'Director of Grid Operations', 'Example Electric Cooperative', 'Alex leads grid operations and has twenty years in distribution planning.', '100 Main Street, Springfield');
INSERT INTO speaker VALUES (2, 'Sam', 'Chen', 'Chief Information Security Officer', 'Example Power & Light', 'Sam built the security operations center of a large utility.', '200 Oak Avenue, Riverside');
INSERT INTO speaker VALUES (3, 'Jordan', 'Lee', 'Principal Engineer', 'Example Metering Inc.', 'Jordan designs metering networks.', '300 Pine Road, Lakeside');

CREATE TABLE session_speaker (sessionid INTEGER, speakerid INTEGER);
INSERT INTO session_speaker VALUES (1, 1);
INSERT INTO session_speaker VALUES (2, 3);
INSERT INTO session_speaker VALUES (3, 2);
INSERT INTO session_speaker VALUES (4, 1);
INSERT INTO session_speaker VALUES (4, 3);
INSERT INTO session_speaker VALUES (5, 2);
