-- Version 2 of the DTECH data pack: one exhibitor more than version 1, with no booth yet (runs after exhibitors.sql).
INSERT INTO company VALUES (5, 'Evergreen Transformers', NULL, '21 Coil Street', 'Portland', 'OR', '97201', 'www.evergreen.example', 'info@evergreen.example', '+1 (555) 010-1710', '', 'USA', 'Pad-mounted and substation transformers.', 'logos/evergreen.png');
