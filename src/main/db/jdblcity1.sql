-- R.raw.jdblcity1 (build: sqlite3 src/main/res/raw/jdblcity1.db < src/main/db/jdblcity1.sql).
-- The cities of stubs/server/data.json; SpecailCity holds those with special-price hotels.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE AllCity (id INTEGER primary key autoincrement, AllCityCode text not null, AllCityName text not null,
  AllCityQuanPing text not null, AllCitFirstPinYin text not null, AllCityShouZiMu text not null);
INSERT INTO AllCity (AllCityCode, AllCityName, AllCityQuanPing, AllCitFirstPinYin, AllCityShouZiMu) VALUES
('0101', '北京', 'beijing', 'B', 'bj'),
('0201', '上海', 'shanghai', 'S', 'sh'),
('2001', '广州', 'guangzhou', 'G', 'gz'),
('2003', '深圳', 'shenzhen', 'S', 'sz'),
('1201', '杭州', 'hangzhou', 'H', 'hz');
CREATE TABLE SpecailCity (id INTEGER primary key autoincrement, SpecailCityCode text not null, SpecailCityName text not null,
  SpecailCityQuanPing text not null, SpecailCitFirstPinYin text not null, SpecailCityShouZiMu text not null);
INSERT INTO SpecailCity (SpecailCityCode, SpecailCityName, SpecailCityQuanPing, SpecailCitFirstPinYin, SpecailCityShouZiMu) VALUES
('0101', '北京', 'beijing', 'B', 'bj'),
('0201', '上海', 'shanghai', 'S', 'sh'),
('2001', '广州', 'guangzhou', 'G', 'gz');
