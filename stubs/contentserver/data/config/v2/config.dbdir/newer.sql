-- config version 2 (served once "config" is moved to 2): the bundled config.sql, a shorter splash
UPDATE keyvalue SET value = '1' WHERE key = 'splashdelay';
