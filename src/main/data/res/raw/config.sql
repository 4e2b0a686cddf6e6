-- keyvalue: column 1 key, column 2 value (PWApplication.getConfig)
CREATE TABLE keyvalue (_id INTEGER PRIMARY KEY, key TEXT NOT NULL, value TEXT NOT NULL);
