CREATE TABLE memoData (_id INTEGER PRIMARY KEY AUTOINCREMENT, memodata BLOB, memotitle TEXT, dateTime INTEGER, coatid INTEGER);
CREATE TABLE magnetData (_id INTEGER, resid INTEGER, label TEXT, posx INTEGER, posy INTEGER);
