-- The reference database "Database" that the app ships as an asset (built by build/android.sh).
-- Races, classes, backgrounds, items, spells and feats come in through the app's XML import, which
-- writes each child tag of an element to the column of the same name.

CREATE TABLE race (_id INTEGER PRIMARY KEY, name TEXT, size TEXT, speed TEXT, ability TEXT,
    proficiency TEXT, spellAbility TEXT, modifier TEXT, traits TEXT);

CREATE TABLE class (_id INTEGER PRIMARY KEY, name TEXT, hd TEXT, proficiency TEXT, spellAbility TEXT,
    numSkills TEXT, armor TEXT, weapons TEXT, tools TEXT, wealth TEXT, starting TEXT,
    slots_1 TEXT, slots_2 TEXT, slots_3 TEXT, slots_4 TEXT, slots_5 TEXT, slots_6 TEXT, slots_7 TEXT,
    slots_8 TEXT, slots_9 TEXT, slots_10 TEXT, slots_11 TEXT, slots_12 TEXT, slots_13 TEXT,
    slots_14 TEXT, slots_15 TEXT, slots_16 TEXT, slots_17 TEXT, slots_18 TEXT, slots_19 TEXT,
    slots_20 TEXT,
    features_1 TEXT, features_2 TEXT, features_3 TEXT, features_4 TEXT, features_5 TEXT,
    features_6 TEXT, features_7 TEXT, features_8 TEXT, features_9 TEXT, features_10 TEXT,
    features_11 TEXT, features_12 TEXT, features_13 TEXT, features_14 TEXT, features_15 TEXT,
    features_16 TEXT, features_17 TEXT, features_18 TEXT, features_19 TEXT, features_20 TEXT);

CREATE TABLE background (_id INTEGER PRIMARY KEY, name TEXT, proficiency TEXT, traits TEXT);

CREATE TABLE item (_id INTEGER PRIMARY KEY, name TEXT, type TEXT, magic TEXT, detail TEXT,
    weight TEXT, value TEXT, text TEXT, modifier TEXT, dmg1 TEXT, dmg2 TEXT, dmgType TEXT,
    property TEXT, range TEXT, ac TEXT, strength TEXT, stealth TEXT);

CREATE TABLE spell (_id INTEGER PRIMARY KEY, name TEXT, level TEXT, school TEXT, ritual TEXT,
    time TEXT, range TEXT, components TEXT, duration TEXT, classes TEXT, text TEXT, roll TEXT);

CREATE TABLE feat (_id INTEGER PRIMARY KEY, name TEXT, prerequisite TEXT, text TEXT, modifier TEXT);

-- Catalogue items with fixed ids: the coins, and what starting equipment names in general terms.
INSERT INTO item (_id, name, type, weight, value, text) VALUES
    (1, 'Copper (cp)', '$', '0.02', '1cp', 'Copper coins.'),
    (2, 'Electrum (ep)', '$', '0.02', '1ep', 'Electrum coins.'),
    (3, 'Gold (gp)', '$', '0.02', '1gp', 'Gold coins.'),
    (4, 'Platinum (pp)', '$', '0.02', '1pp', 'Platinum coins.'),
    (5, 'Silver (sp)', '$', '0.02', '1sp', 'Silver coins.'),
    (11, 'Crossbow Bolts (20)', 'A', '1.5', '1gp', 'Twenty crossbow bolts.'),
    (73, 'Holy Symbol', 'G', '1', '5gp', 'A holy symbol, a spellcasting focus for a cleric or paladin.'),
    (133, 'Spellbook', 'G', '3', '50gp', 'A book of spells for a wizard.'),
    (165, 'Simple Weapon', 'M', '2', '1gp', 'Any simple weapon.'),
    (170, 'Martial Melee Weapon', 'M', '3', '10gp', 'Any martial melee weapon.'),
    (176, 'Martial Weapon', 'M', '3', '10gp', 'Any martial weapon.'),
    (177, 'Simple Melee Weapon', 'M', '2', '1gp', 'Any simple melee weapon.'),
    (200, 'Simple Ranged Weapon', 'R', '2', '1gp', 'Any simple ranged weapon.'),
    (201, 'Martial Ranged Weapon', 'R', '2', '10gp', 'Any martial ranged weapon.');
UPDATE item SET dmg1 = '1d6', dmgType = 'B' WHERE _id IN (165, 177);
UPDATE item SET dmg1 = '1d8', dmgType = 'S' WHERE _id IN (170, 176);
UPDATE item SET dmg1 = '1d6', dmgType = 'P', range = '80/320', property = 'A' WHERE _id IN (200, 201);

-- Skills 0..17 are the ability skills in alphabetical order; the rows after them are proficiencies.
CREATE TABLE skills (_id INTEGER PRIMARY KEY, name TEXT, tags TEXT, roll TEXT);
INSERT INTO skills (_id, name, tags, roll) VALUES
    (0, 'Acrobatics', 'Skill', 'Dex'),
    (1, 'Animal Handling', 'Skill', 'Wis'),
    (2, 'Arcana', 'Skill', 'Int'),
    (3, 'Athletics', 'Skill', 'Str'),
    (4, 'Deception', 'Skill', 'Cha'),
    (5, 'History', 'Skill', 'Int'),
    (6, 'Insight', 'Skill', 'Wis'),
    (7, 'Intimidation', 'Skill', 'Cha'),
    (8, 'Investigation', 'Skill', 'Int'),
    (9, 'Medicine', 'Skill', 'Wis'),
    (10, 'Nature', 'Skill', 'Int'),
    (11, 'Perception', 'Skill', 'Wis'),
    (12, 'Performance', 'Skill', 'Cha'),
    (13, 'Persuasion', 'Skill', 'Cha'),
    (14, 'Religion', 'Skill', 'Int'),
    (15, 'Sleight of Hand', 'Skill', 'Dex'),
    (16, 'Stealth', 'Skill', 'Dex'),
    (17, 'Survival', 'Skill', 'Wis'),
    (18, 'Simple', 'weapon', 'Str'),
    (19, 'Martial', 'weapon', 'Str'),
    (20, 'Unarmed', 'weapon', 'Str'),
    (21, 'Light Armor', 'armor', ''),
    (22, 'Medium Armor', 'armor', ''),
    (23, 'Heavy Armor', 'armor', ''),
    (24, 'Shields', 'armor', ''),
    (25, 'Thieves'' Tools', 'tool', 'Dex'),
    (26, 'Smith''s Tools', 'tool', 'Int'),
    (27, 'Common', 'language', ''),
    (28, 'Dwarvish', 'language', ''),
    (29, 'Elvish', 'language', '');

-- Where an item can be worn or held; Equipment lists a group for each of these slots.
CREATE TABLE inventory_slots (_id INTEGER PRIMARY KEY, slot INTEGER, name TEXT);
INSERT INTO inventory_slots (slot, name) VALUES
    (40, 'Right Hand'), (41, 'Left Hand'), (27, 'Body Armor'), (37, 'Head'), (17, 'Shirt'),
    (1, 'Back, Left'), (2, 'Back, Center'), (3, 'Back, Right'), (4, 'Belt, Left'), (5, 'Belt, Right'),
    (12, 'Headwear'), (13, 'Underpants'), (14, 'Undershirt'), (15, 'Pants'), (16, 'Pants, Over'),
    (18, 'Lower Legs'), (19, 'Footwear'), (20, 'Right Boot'), (21, 'Left Boot'), (23, 'Belt'), (24, 'Gloves'),
    (25, 'Neck'), (26, 'Waistcoat'), (28, 'Right Arm'), (29, 'Left Arm'), (32, 'Overcoat'),
    (33, 'Waist, Front'), (34, 'Waist, Left'), (35, 'Waist, Right'), (36, 'Waist, Back'), (38, 'Ring, Left'),
    (39, 'Ring, Right');

-- Experience needed for each level.
CREATE TABLE charadvance (_id INTEGER PRIMARY KEY, xp INTEGER);
INSERT INTO charadvance (_id, xp) VALUES
    (2, 300), (3, 900), (4, 2700), (5, 6500), (6, 14000), (7, 23000), (8, 34000), (9, 48000),
    (10, 64000), (11, 85000), (12, 100000), (13, 120000), (14, 140000), (15, 165000),
    (16, 195000), (17, 225000), (18, 265000), (19, 305000), (20, 355000);

CREATE TABLE campaign (_id INTEGER PRIMARY KEY, Location TEXT);
INSERT INTO campaign (Location) VALUES ('Town');

-- Colours the Appearance page offers; the tags say what each colours and for which body.
CREATE TABLE colorlists (_id INTEGER PRIMARY KEY, name TEXT, code TEXT, tags TEXT);
INSERT INTO colorlists (name, code, tags) VALUES
    ('Fair', '#F2D3B1', 'skin human elf'),
    ('Tan', '#C68E5F', 'skin human elf'),
    ('Brown', '#8D5524', 'skin human'),
    ('Red Scales', '#B03A2E', 'skin dragon'),
    ('Bronze Scales', '#A97142', 'skin dragon'),
    ('Crimson', '#A8323C', 'skin tiefling'),
    ('Violet', '#7D5BA6', 'skin tiefling'),
    ('Black', '#202020', 'hair'),
    ('Chestnut', '#6B3E26', 'hair'),
    ('Blonde', '#E6C36A', 'hair'),
    ('Blue Eyes', '#3A6EA5', 'eyes human elf'),
    ('Green Eyes', '#3C8D3C', 'eyes human elf'),
    ('Gold Eyes', '#D4A017', 'eyes dragon tiefling'),
    ('Red Eyes', '#C0392B', 'eyes dragon tiefling'),
    ('Linen', '#EEE8D5', 'cloth'),
    ('Madder Red', '#9E2A2B', 'cloth'),
    ('Woad Blue', '#2E4A7D', 'cloth'),
    ('Tan Leather', '#A0784A', 'leather'),
    ('Dark Leather', '#4E342E', 'leather'),
    ('Steel', '#A8A9AD', 'metal'),
    ('Brass', '#B5A642', 'metal'),
    ('Iron', '#6E6E73', 'metal');

-- How worn items look: slot codes ("s27e") and the drawables layered for them ("@" is f or m).
CREATE TABLE equipment (_id INTEGER PRIMARY KEY, name TEXT, slots TEXT,
    app_0 TEXT, app_1 TEXT, app_2 TEXT, app_3 TEXT, app_4 TEXT, app_5 TEXT, app_6 TEXT,
    app_7 TEXT, app_8 TEXT, app_9 TEXT, mat1 TEXT, mat2 TEXT, shoulder TEXT,
    itm1 TEXT, itm2 TEXT, itm3 TEXT, itm4 TEXT, itm5 TEXT, itm6 TEXT,
    itmx TEXT, itmy TEXT, backx TEXT, backy TEXT);
INSERT INTO equipment (name, slots, app_0, app_7, mat1, mat2, itm1, itm2, itmx, itmy, backx, backy) VALUES
    ('Common Clothes', 's17e', '@shirt', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    ('Chain Mail', 's27e', '@tunic', '@chainmail', 'Steel', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    ('Leather Armor', 's27e', NULL, '@leatherarmor', 'Tan Leather', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    ('Shield', 's1es2es3es41e', NULL, NULL, 'Iron', NULL, 'shieldround', NULL, '40', '40', '40', '40'),
    ('Longsword', 's1es2es3es4es5es33es34es35es36es40es41e', NULL, NULL, 'Steel', 'Dark Leather', 'swordblade', 'swordhilt', '6', '100', '6', '100'),
    ('Dagger', 's4es5es33es34es35es36es40es41e', NULL, NULL, 'Steel', 'Dark Leather', 'daggerblade', 'swordhilt', '6', '60', '6', '60'),
    ('Longbow', 's1es2es3es41e', NULL, NULL, 'Tan Leather', NULL, 'bowlong', NULL, '10', '90', '10', '90');

-- What the custom item builder adds up: tags, properties and materials with their effects.
CREATE TABLE equipment_properties (_id INTEGER PRIMARY KEY, name TEXT, tags TEXT,
    cost_add REAL, cost_mult REAL, wt_add REAL, wt_mult REAL, armor INTEGER, armorp INTEGER,
    armora INTEGER, armorb INTEGER, encumbrance INTEGER);
INSERT INTO equipment_properties (name, tags, cost_add, cost_mult, wt_add, wt_mult, armor, armorp, armora, armorb, encumbrance) VALUES
    ('weapon', 'tag', 100, 1, 2, 1, 0, 0, 0, 0, 0),
    ('armor', 'tag', 200, 1, 5, 1, 0, 0, 0, 0, 0),
    ('shield', 'tag', 150, 1, 6, 1, 0, 0, 0, 0, 0),
    ('clothing', 'tag', 20, 1, 1, 1, 0, 0, 0, 0, 0),
    ('jewelry', 'tag', 500, 1, 0.1, 1, 0, 0, 0, 0, 0),
    ('gear', 'tag', 5, 1, 1, 1, 0, 0, 0, 0, 0),
    ('container', 'tag', 50, 1, 2, 1, 0, 0, 0, 0, 0),
    ('alchemical', 'tag', 300, 1, 0.5, 1, 0, 0, 0, 0, 0),
    ('blade', 'weapon property', 200, 1, 1, 1, 0, 0, 0, 0, 0),
    ('small', 'weapon property', 0, 1, 0, 0.5, 0, 0, 0, 0, 0),
    ('two-handed', 'weapon property', 300, 1, 0, 1.5, 0, 0, 0, 0, 0),
    ('light', 'weapon property', 0, 1, 0, 0.8, 0, 0, 0, 0, 0),
    ('heavy', 'weapon property', 200, 1, 2, 1.2, 0, 0, 0, 0, 0),
    ('balanced', 'weapon property', 400, 1, 0, 1, 0, 0, 0, 0, 0),
    ('light armor', 'armor property', 0, 1, 0, 1, 1, 0, 0, 0, 0),
    ('medium armor', 'armor property', 100, 1, 2, 1, 2, 1, 0, 1, 1),
    ('full plate', 'armor property', 1000, 1.5, 5, 1.5, 3, 1, 2, 2, 2),
    ('spiked', 'shield property', 50, 1, 1, 1, 0, 0, 0, 0, 0),
    ('wool', 'material', 0, 1, 0, 1, 0, 0, 0, 0, 0),
    ('oak', 'material', 0, 1, 0, 1.5, 0, 0, 0, 0, 0),
    ('leather', 'material', 0, 1.5, 0, 1.2, 1, 0, 0, 0, 0),
    ('steel', 'material', 0, 3, 0, 2, 2, 0, 0, 0, 1);

-- Alchemical formulae for the custom item builder.
CREATE TABLE spells (_id INTEGER PRIMARY KEY, name TEXT, description TEXT, slots TEXT);
INSERT INTO spells (name, description, slots) VALUES
    ('Oil of Sharpness', 'The blade stays keen for an hour.', '1'),
    ('Draught of Warmth', 'The drinker shrugs off cold for a day.', '2');
