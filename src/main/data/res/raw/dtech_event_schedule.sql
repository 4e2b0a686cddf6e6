-- Schedule of Events for DTECH (PWScheduleOfEventsActivity). start/end are epoch seconds, grouped into
-- days in the design's time offset (GMT-0700): the Monday reception ends after midnight UTC.
CREATE TABLE schedule (idx INTEGER PRIMARY KEY, name TEXT, description TEXT, sponsor TEXT, start INTEGER, end INTEGER, type TEXT, location TEXT);
INSERT INTO schedule VALUES (1, 'Opening Keynote', 'Utility leaders on the grid of the next decade.', '', 1485878400, 1485883800, 'Keynote', 'Ballroom 20');
INSERT INTO schedule VALUES (2, 'Utility Leadership Summit', 'Invitation-only round tables for utility executives.', '', 1485788400, 1485795600, 'Summit', 'Room 6A');
INSERT INTO schedule VALUES (3, 'Welcome Reception', 'Meet exhibitors and attendees on the first evening.', 'Example Grid Co.', 1485820800, 1485828000, 'Reception', 'Sails Pavilion');
INSERT INTO schedule VALUES (4, 'Exhibit Hall Open', 'More than 500 companies show their products.', '', 1485889200, 1485910800, 'Exhibits', 'Halls C-G');
