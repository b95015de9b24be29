-- City database (raw resource R.raw.city, copied by util/CityDatabase to city_cn.s3db).
-- Text encoding: the name columns (column index 2 of province, city, district and bigclass) hold
-- GBK-encoded BLOBs (X'..' literals), because util/SearchHistoryDao reads them with
-- new String(cursor.getBlob(2), "gbk"). Codes are GB/T 2260 region codes stored as text.
-- The readable name is given in the comment after each row.
CREATE TABLE province (id INTEGER PRIMARY KEY, code TEXT, name BLOB);
CREATE TABLE city (id INTEGER PRIMARY KEY, code TEXT, name BLOB, pcode TEXT);
CREATE TABLE district (id INTEGER PRIMARY KEY, code TEXT, name BLOB, pcode TEXT);
-- product categories: column 1 = class id (sent to the server), column 2 = GBK name
CREATE TABLE bigclass (id INTEGER PRIMARY KEY, classid INTEGER, name BLOB);
INSERT INTO province (code, name) VALUES ('110000', X'B1B1BEA9CAD0'); -- 北京市
INSERT INTO province (code, name) VALUES ('310000', X'C9CFBAA3CAD0'); -- 上海市
INSERT INTO province (code, name) VALUES ('440000', X'B9E3B6ABCAA1'); -- 广东省
INSERT INTO province (code, name) VALUES ('330000', X'D5E3BDADCAA1'); -- 浙江省
INSERT INTO city (code, name, pcode) VALUES ('110100', X'B1B1BEA9CAD0', '110000'); -- 北京市
INSERT INTO city (code, name, pcode) VALUES ('310100', X'C9CFBAA3CAD0', '310000'); -- 上海市
INSERT INTO city (code, name, pcode) VALUES ('440100', X'B9E3D6DDCAD0', '440000'); -- 广州市
INSERT INTO city (code, name, pcode) VALUES ('440300', X'C9EEDBDACAD0', '440000'); -- 深圳市
INSERT INTO city (code, name, pcode) VALUES ('440600', X'B7F0C9BDCAD0', '440000'); -- 佛山市
INSERT INTO city (code, name, pcode) VALUES ('330100', X'BABCD6DDCAD0', '330000'); -- 杭州市
INSERT INTO city (code, name, pcode) VALUES ('330200', X'C4FEB2A8CAD0', '330000'); -- 宁波市
INSERT INTO city (code, name, pcode) VALUES ('330700', X'BDF0BBAACAD0', '330000'); -- 金华市
INSERT INTO district (code, name, pcode) VALUES ('110101', X'B6ABB3C7C7F8', '110100'); -- 东城区
INSERT INTO district (code, name, pcode) VALUES ('110102', X'CEF7B3C7C7F8', '110100'); -- 西城区
INSERT INTO district (code, name, pcode) VALUES ('110105', X'B3AFD1F4C7F8', '110100'); -- 朝阳区
INSERT INTO district (code, name, pcode) VALUES ('110108', X'BAA3B5EDC7F8', '110100'); -- 海淀区
INSERT INTO district (code, name, pcode) VALUES ('310101', X'BBC6C6D6C7F8', '310100'); -- 黄浦区
INSERT INTO district (code, name, pcode) VALUES ('310104', X'D0ECBBE3C7F8', '310100'); -- 徐汇区
INSERT INTO district (code, name, pcode) VALUES ('310105', X'B3A4C4FEC7F8', '310100'); -- 长宁区
INSERT INTO district (code, name, pcode) VALUES ('310115', X'C6D6B6ABD0C2C7F8', '310100'); -- 浦东新区
INSERT INTO district (code, name, pcode) VALUES ('440103', X'C0F3CDE5C7F8', '440100'); -- 荔湾区
INSERT INTO district (code, name, pcode) VALUES ('440104', X'D4BDD0E3C7F8', '440100'); -- 越秀区
INSERT INTO district (code, name, pcode) VALUES ('440106', X'CCECBAD3C7F8', '440100'); -- 天河区
INSERT INTO district (code, name, pcode) VALUES ('440111', X'B0D7D4C6C7F8', '440100'); -- 白云区
INSERT INTO district (code, name, pcode) VALUES ('440303', X'C2DEBAFEC7F8', '440300'); -- 罗湖区
INSERT INTO district (code, name, pcode) VALUES ('440304', X'B8A3CCEFC7F8', '440300'); -- 福田区
INSERT INTO district (code, name, pcode) VALUES ('440305', X'C4CFC9BDC7F8', '440300'); -- 南山区
INSERT INTO district (code, name, pcode) VALUES ('440306', X'B1A6B0B2C7F8', '440300'); -- 宝安区
INSERT INTO district (code, name, pcode) VALUES ('440604', X'ECF8B3C7C7F8', '440600'); -- 禅城区
INSERT INTO district (code, name, pcode) VALUES ('440605', X'C4CFBAA3C7F8', '440600'); -- 南海区
INSERT INTO district (code, name, pcode) VALUES ('440606', X'CBB3B5C2C7F8', '440600'); -- 顺德区
INSERT INTO district (code, name, pcode) VALUES ('330102', X'C9CFB3C7C7F8', '330100'); -- 上城区
INSERT INTO district (code, name, pcode) VALUES ('330105', X'B9B0CAFBC7F8', '330100'); -- 拱墅区
INSERT INTO district (code, name, pcode) VALUES ('330106', X'CEF7BAFEC7F8', '330100'); -- 西湖区
INSERT INTO district (code, name, pcode) VALUES ('330108', X'B1F5BDADC7F8', '330100'); -- 滨江区
INSERT INTO district (code, name, pcode) VALUES ('330203', X'BAA3CAEFC7F8', '330200'); -- 海曙区
INSERT INTO district (code, name, pcode) VALUES ('330205', X'BDADB1B1C7F8', '330200'); -- 江北区
INSERT INTO district (code, name, pcode) VALUES ('330212', X'DBB4D6DDC7F8', '330200'); -- 鄞州区
INSERT INTO district (code, name, pcode) VALUES ('330702', X'E6C4B3C7C7F8', '330700'); -- 婺城区
INSERT INTO district (code, name, pcode) VALUES ('330703', X'BDF0B6ABC7F8', '330700'); -- 金东区
INSERT INTO district (code, name, pcode) VALUES ('330782', X'D2E5CEDACAD0', '330700'); -- 义乌市
INSERT INTO bigclass (classid, name) VALUES (1, X'BBFAD0B5C9E8B1B8'); -- 机械设备
INSERT INTO bigclass (classid, name) VALUES (2, X'B5E7D7D3B5E7B9A4'); -- 电子电工
INSERT INTO bigclass (classid, name) VALUES (3, X'BBAFB9A4D4ADC1CF'); -- 化工原料
INSERT INTO bigclass (classid, name) VALUES (4, X'B7C4D6AFB7FED7B0'); -- 纺织服装
INSERT INTO bigclass (classid, name) VALUES (5, X'CEE5BDF0B9A4BEDF'); -- 五金工具
INSERT INTO bigclass (classid, name) VALUES (6, X'BDA8D6FEBDA8B2C4'); -- 建筑建材
INSERT INTO bigclass (classid, name) VALUES (7, X'CAB3C6B7D2FBC1CF'); -- 食品饮料
INSERT INTO bigclass (classid, name) VALUES (8, X'BCD2BED3D3C3C6B7'); -- 家居用品
