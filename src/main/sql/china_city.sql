-- Chinese city list (raw resource R.raw.china_city, copied by util/ChinaCityDb to china_city.db).
-- Text encoding: UTF-8 (read with getString). Columns as CityListActivity reads them:
-- CityName = upper-case initial letter (sort key, section header, letter-index key),
-- NameSort = pinyin (matched by latin search input), AllNameSort = Chinese name (shown and matched by Chinese input).
CREATE TABLE T_city (id INTEGER PRIMARY KEY, CityName TEXT, NameSort TEXT, AllNameSort TEXT);
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('B', 'beijing', '北京');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('C', 'changchun', '长春');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('C', 'changsha', '长沙');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('C', 'changzhou', '常州');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('C', 'chengdu', '成都');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('C', 'chongqing', '重庆');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('D', 'dalian', '大连');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('D', 'dongguan', '东莞');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('F', 'foshan', '佛山');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('F', 'fuzhou', '福州');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('G', 'guangzhou', '广州');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('G', 'guiyang', '贵阳');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('H', 'haerbin', '哈尔滨');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('H', 'haikou', '海口');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('H', 'hangzhou', '杭州');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('H', 'hefei', '合肥');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('H', 'huhehaote', '呼和浩特');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('J', 'jinan', '济南');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('J', 'jinhua', '金华');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('K', 'kunming', '昆明');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('L', 'lanzhou', '兰州');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('L', 'lasa', '拉萨');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('N', 'nanchang', '南昌');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('N', 'nanjing', '南京');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('N', 'nanning', '南宁');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('N', 'ningbo', '宁波');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('Q', 'qingdao', '青岛');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('S', 'shanghai', '上海');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('S', 'shenyang', '沈阳');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('S', 'shenzhen', '深圳');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('S', 'shijiazhuang', '石家庄');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('S', 'suzhou', '苏州');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('T', 'taiyuan', '太原');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('T', 'tianjin', '天津');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('W', 'wenzhou', '温州');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('W', 'wuhan', '武汉');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('W', 'wulumuqi', '乌鲁木齐');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('W', 'wuxi', '无锡');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('X', 'xiamen', '厦门');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('X', 'xian', '西安');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('X', 'xining', '西宁');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('Y', 'yinchuan', '银川');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('Y', 'yiwu', '义乌');
INSERT INTO T_city (CityName, NameSort, AllNameSort) VALUES ('Z', 'zhengzhou', '郑州');
