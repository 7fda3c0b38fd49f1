-- 车站库 stations.dat：车站、路局、区县、省份
-- 生成: python3 -c "import sqlite3;c=sqlite3.connect('src/main/assets/stations.dat');c.executescript(open('src/main/assets/sql/stations.sql',encoding='utf-8').read());c.commit()"

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');

-- 路局：Q 广铁集团，QA/QB/QC 为集团下的地区(起售时间按地区列出)
CREATE TABLE Bureau (
  Bureau_code TEXT PRIMARY KEY,
  Bureau_name TEXT
);

-- 车站：TelCode 电报码；ShortKey 拼音首字母，首字为分类；Levels 权值，大的排前；ismark/marktime 关注
CREATE TABLE Stations (
  TelCode TEXT PRIMARY KEY,
  Name TEXT,
  Bureau_code TEXT,
  ShortKey TEXT,
  AreaCode TEXT,
  Levels INTEGER,
  UpdateTime TEXT,
  city_name TEXT,
  ismark INTEGER DEFAULT 0,
  marktime TEXT
);
CREATE INDEX idx_stations_name ON Stations (Name);

CREATE TABLE province (
  province_code TEXT PRIMARY KEY,
  province_name TEXT
);

-- 区县：取票点按区县查询；ShortKey 区县名拼音首字母，city_pinyin 城市全拼
CREATE TABLE county (
  ID INTEGER PRIMARY KEY,
  bureau TEXT,
  county_name TEXT,
  city_name TEXT,
  city_code TEXT,
  ShortKey TEXT,
  city_pinyin TEXT,
  province_code TEXT,
  Levels INTEGER
);

INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('Q', '广铁集团');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('QA', '广州地区');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('QB', '长沙地区');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('QC', '海南地区');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('P', '北京局');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('H', '上海局');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('N', '武汉局');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('F', '郑州局');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('G', '南昌局');
INSERT INTO Bureau (Bureau_code, Bureau_name) VALUES ('Z', '南宁局');

INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('GZQ', '广州', 'Q', 'gz', '020', 100, '2014-06-01 00:00:00', '广州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('IZQ', '广州南', 'Q', 'gzn', '020', 98, '2014-06-01 00:00:00', '广州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('GGQ', '广州东', 'Q', 'gzd', '020', 96, '2014-06-01 00:00:00', '广州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('GBQ', '广州北', 'Q', 'gzb', '020', 80, '2014-06-01 00:00:00', '广州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('SZQ', '深圳', 'Q', 'sz', '0755', 95, '2014-06-01 00:00:00', '深圳', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('IOQ', '深圳北', 'Q', 'szb', '0755', 94, '2014-06-01 00:00:00', '深圳', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('OSQ', '深圳西', 'Q', 'szx', '0755', 70, '2014-06-01 00:00:00', '深圳', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('DMQ', '东莞东', 'Q', 'dgd', '0769', 75, '2014-06-01 00:00:00', '东莞', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('FSQ', '佛山', 'Q', 'fs', '0757', 72, '2014-06-01 00:00:00', '佛山', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('ZVQ', '肇庆', 'Q', 'zq', '0758', 65, '2014-06-01 00:00:00', '肇庆', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('QBQ', '清远', 'Q', 'qy', '0763', 55, '2014-06-01 00:00:00', '清远', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('YDQ', '英德', 'Q', 'yd', '0763', 50, '2014-06-01 00:00:00', '清远', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('SNQ', '韶关', 'Q', 'sg', '0751', 78, '2014-06-01 00:00:00', '韶关', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('SGQ', '韶关东', 'Q', 'sgd', '0751', 60, '2014-06-01 00:00:00', '韶关', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('CZQ', '郴州', 'Q', 'cz', '0735', 76, '2014-06-01 00:00:00', '郴州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('ICQ', '郴州西', 'Q', 'czx', '0735', 74, '2014-06-01 00:00:00', '郴州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('HYQ', '衡阳', 'Q', 'hy', '0734', 82, '2014-06-01 00:00:00', '衡阳', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('HVQ', '衡阳东', 'Q', 'hyd', '0734', 77, '2014-06-01 00:00:00', '衡阳', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('ZZQ', '株洲', 'Q', 'zz', '0731', 80, '2014-06-01 00:00:00', '株洲', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('ZAQ', '株洲西', 'Q', 'zzx', '0731', 70, '2014-06-01 00:00:00', '株洲', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('CSQ', '长沙', 'Q', 'cs', '0731', 90, '2014-06-01 00:00:00', '长沙', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('CWQ', '长沙南', 'Q', 'csn', '0731', 92, '2014-06-01 00:00:00', '长沙', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('XTQ', '湘潭', 'Q', 'xt', '0731', 62, '2014-06-01 00:00:00', '湘潭', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('YYQ', '岳阳', 'Q', 'yy', '0730', 75, '2014-06-01 00:00:00', '岳阳', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('YIQ', '岳阳东', 'Q', 'yyd', '0730', 72, '2014-06-01 00:00:00', '岳阳', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('HHQ', '怀化', 'Q', 'hh', '0745', 66, '2014-06-01 00:00:00', '怀化', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('LDQ', '娄底', 'Q', 'ld', '0738', 60, '2014-06-01 00:00:00', '娄底', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('AOQ', '永州', 'Q', 'yz', '0746', 58, '2014-06-01 00:00:00', '永州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('OTQ', '汕头', 'Q', 'st', '0754', 68, '2014-06-01 00:00:00', '汕头', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('CBQ', '潮汕', 'Q', 'cs', '0768', 67, '2014-06-01 00:00:00', '潮州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('HCQ', '惠州', 'Q', 'hz', '0752', 64, '2014-06-01 00:00:00', '惠州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('MDQ', '茂名', 'Q', 'mm', '0668', 58, '2014-06-01 00:00:00', '茂名', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('VUQ', '海口', 'Q', 'hk', '0898', 70, '2014-06-01 00:00:00', '海口', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('SEQ', '三亚', 'Q', 'sy', '0898', 68, '2014-06-01 00:00:00', '三亚', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('BXP', '北京西', 'P', 'bjx', '010', 100, '2014-06-01 00:00:00', '北京', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('BJP', '北京', 'P', 'bj', '010', 99, '2014-06-01 00:00:00', '北京', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('AOH', '上海虹桥', 'H', 'shhq', '021', 99, '2014-06-01 00:00:00', '上海', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('SHH', '上海', 'H', 'sh', '021', 98, '2014-06-01 00:00:00', '上海', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('WHN', '武汉', 'N', 'wh', '027', 95, '2014-06-01 00:00:00', '武汉', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('HKN', '汉口', 'N', 'hk', '027', 90, '2014-06-01 00:00:00', '武汉', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('ZZF', '郑州', 'F', 'zz', '0371', 90, '2014-06-01 00:00:00', '郑州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('ZAF', '郑州东', 'F', 'zzd', '0371', 88, '2014-06-01 00:00:00', '郑州', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('NCG', '南昌', 'G', 'nc', '0791', 85, '2014-06-01 00:00:00', '南昌', 0, NULL);
INSERT INTO Stations (TelCode, Name, Bureau_code, ShortKey, AreaCode, Levels, UpdateTime, city_name, ismark, marktime) VALUES ('NNZ', '南宁', 'Z', 'nn', '0771', 85, '2014-06-01 00:00:00', '南宁', 0, NULL);

INSERT INTO province (province_code, province_name) VALUES ('11', '北京市');
INSERT INTO province (province_code, province_name) VALUES ('31', '上海市');
INSERT INTO province (province_code, province_name) VALUES ('42', '湖北省');
INSERT INTO province (province_code, province_name) VALUES ('43', '湖南省');
INSERT INTO province (province_code, province_name) VALUES ('44', '广东省');
INSERT INTO province (province_code, province_name) VALUES ('46', '海南省');

INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (1, 'Q', '越秀区', '广州', '440100', 'yxq', 'guangzhou', '44', 10);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (2, 'Q', '荔湾区', '广州', '440100', 'lwq', 'guangzhou', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (3, 'Q', '海珠区', '广州', '440100', 'hzq', 'guangzhou', '44', 9);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (4, 'Q', '天河区', '广州', '440100', 'thq', 'guangzhou', '44', 10);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (5, 'Q', '白云区', '广州', '440100', 'byq', 'guangzhou', '44', 9);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (6, 'Q', '黄埔区', '广州', '440100', 'hpq', 'guangzhou', '44', 7);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (7, 'Q', '番禺区', '广州', '440100', 'pyq', 'guangzhou', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (8, 'Q', '花都区', '广州', '440100', 'hdq', 'guangzhou', '44', 6);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (9, 'Q', '南沙区', '广州', '440100', 'nsq', 'guangzhou', '44', 5);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (10, 'Q', '增城区', '广州', '440100', 'zcq', 'guangzhou', '44', 5);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (11, 'Q', '福田区', '深圳', '440300', 'ftq', 'shenzhen', '44', 10);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (12, 'Q', '罗湖区', '深圳', '440300', 'lhq', 'shenzhen', '44', 10);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (13, 'Q', '南山区', '深圳', '440300', 'nsq', 'shenzhen', '44', 9);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (14, 'Q', '宝安区', '深圳', '440300', 'baq', 'shenzhen', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (15, 'Q', '龙岗区', '深圳', '440300', 'lgq', 'shenzhen', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (16, 'Q', '禅城区', '佛山', '440600', 'ccq', 'foshan', '44', 9);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (17, 'Q', '南海区', '佛山', '440600', 'nhq', 'foshan', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (18, 'Q', '顺德区', '佛山', '440600', 'sdq', 'foshan', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (19, 'Q', '武江区', '韶关', '440200', 'wjq', 'shaoguan', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (20, 'Q', '浈江区', '韶关', '440200', 'zjq', 'shaoguan', '44', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (21, 'Q', '乐昌市', '韶关', '440200', 'lcs', 'shaoguan', '44', 5);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (22, 'Q', '芙蓉区', '长沙', '430100', 'frq', 'changsha', '43', 10);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (23, 'Q', '天心区', '长沙', '430100', 'txq', 'changsha', '43', 9);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (24, 'Q', '岳麓区', '长沙', '430100', 'ylq', 'changsha', '43', 9);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (25, 'Q', '开福区', '长沙', '430100', 'kfq', 'changsha', '43', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (26, 'Q', '雨花区', '长沙', '430100', 'yhq', 'changsha', '43', 9);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (27, 'Q', '长沙县', '长沙', '430100', 'csx', 'changsha', '43', 6);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (28, 'Q', '天元区', '株洲', '430200', 'tyq', 'zhuzhou', '43', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (29, 'Q', '荷塘区', '株洲', '430200', 'htq', 'zhuzhou', '43', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (30, 'Q', '芦淞区', '株洲', '430200', 'lsq', 'zhuzhou', '43', 7);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (31, 'Q', '蒸湘区', '衡阳', '430400', 'zxq', 'hengyang', '43', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (32, 'Q', '珠晖区', '衡阳', '430400', 'zhq', 'hengyang', '43', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (33, 'Q', '雁峰区', '衡阳', '430400', 'yfq', 'hengyang', '43', 7);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (34, 'Q', '石鼓区', '衡阳', '430400', 'sgq', 'hengyang', '43', 7);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (35, 'Q', '岳阳楼区', '岳阳', '430600', 'yylq', 'yueyang', '43', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (36, 'Q', '君山区', '岳阳', '430600', 'jsq', 'yueyang', '43', 5);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (37, 'Q', '北湖区', '郴州', '431000', 'bhq', 'chenzhou', '43', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (38, 'Q', '苏仙区', '郴州', '431000', 'sxq', 'chenzhou', '43', 7);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (39, 'Q', '龙华区', '海口', '460100', 'lhq', 'haikou', '46', 8);
INSERT INTO county (ID, bureau, county_name, city_name, city_code, ShortKey, city_pinyin, province_code, Levels) VALUES (40, 'Q', '美兰区', '海口', '460100', 'mlq', 'haikou', '46', 8);
