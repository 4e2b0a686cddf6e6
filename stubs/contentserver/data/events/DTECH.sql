-- The event config database of DTECH (config key DTECH-content-pack-url): the packs of the event.
-- type is R.string.event_data or R.string.event_floorplan; url answers the pack's version checks
-- (PWBinaryDiffUtil.checkVersion); one floor-plan pack per map id of DesignDTECH.getFloorPlanMapIds.
CREATE TABLE binaries_with_diff (_id INTEGER PRIMARY KEY, type TEXT NOT NULL, name TEXT NOT NULL,
	url TEXT NOT NULL, filename TEXT NOT NULL);
INSERT INTO binaries_with_diff (type, name, url, filename) VALUES
	('eventdata', 'DTECH-data', '{{SERVER}}/packs/version', 'DTECH-data.zip'),
	('floorplan', 'DTECH-floorplan-449', '{{SERVER}}/packs/version', 'DTECH-floorplan-449.zip');
