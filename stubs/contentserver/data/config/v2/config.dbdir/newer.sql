-- config version 2 (served once "config" is moved to 2): config.sql of the folder above, a shorter splash
UPDATE keyvalue SET value = '1' WHERE key = 'splashdelay';
