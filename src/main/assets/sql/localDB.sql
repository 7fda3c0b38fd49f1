-- 本地库 localDB.dat：餐饮产品分类、担当车次、在线订票最近查询、查询历史、提醒、天气城市、投诉类型
-- 生成: python3 -c "import sqlite3;c=sqlite3.connect('src/main/assets/localDB.dat');c.executescript(open('src/main/assets/sql/localDB.sql',encoding='utf-8').read());c.commit()"

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');

-- 餐饮产品分类：typename 为同步时的键，status 1 启用
CREATE TABLE a006_meal_producttype (
  seqid INTEGER,
  typename TEXT,
  status INTEGER,
  update_time TEXT
);

-- 担当车次：train_code 为同步时的键；start_time 开车时间，to_time 到达时间
CREATE TABLE a006_trainno (
  seqid INTEGER,
  train_code TEXT,
  start_time TEXT,
  to_time TEXT,
  update_time TEXT,
  status INTEGER
);

-- 在线订票最近查询：flag 0 用户发的，1 回复
CREATE TABLE a006_online_lastquery (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  flag INTEGER,
  content TEXT,
  create_time TEXT
);

-- 站站查询历史，create_time yyyy-MM-dd HH:mm:ss
CREATE TABLE a006_zz_history (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  from_station TEXT,
  to_station TEXT,
  create_time TEXT
);

-- 车次查询历史
CREATE TABLE a006_cc_history (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  train_code TEXT,
  create_time TEXT
);

-- 提醒：time yyyy-MM-dd HH:mm:ss；status 0 未提醒，1 已提醒
CREATE TABLE a006_alarm (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  content TEXT,
  time TEXT,
  update_time TEXT,
  status INTEGER DEFAULT 0
);

-- 天气城市：code 天气城市代码，letter 拼音
CREATE TABLE city_weather (
  _id INTEGER PRIMARY KEY,
  name TEXT,
  code TEXT,
  letter TEXT
);

-- 投诉类型：parent_code '0' 为第一级
CREATE TABLE a006_complaint_type (
  id INTEGER PRIMARY KEY,
  code TEXT,
  name TEXT,
  parent_code TEXT,
  seqid INTEGER
);

INSERT INTO a006_meal_producttype (seqid, typename, status, update_time) VALUES (1, '盒饭', 1, '2014-06-01 00:00:00');
INSERT INTO a006_meal_producttype (seqid, typename, status, update_time) VALUES (2, '面点', 1, '2014-06-01 00:00:00');
INSERT INTO a006_meal_producttype (seqid, typename, status, update_time) VALUES (3, '饮料', 1, '2014-06-01 00:00:00');
INSERT INTO a006_meal_producttype (seqid, typename, status, update_time) VALUES (4, '零食', 1, '2014-06-01 00:00:00');
INSERT INTO a006_meal_producttype (seqid, typename, status, update_time) VALUES (5, '水果', 1, '2014-06-01 00:00:00');
INSERT INTO a006_meal_producttype (seqid, typename, status, update_time) VALUES (6, '地方特产', 1, '2014-06-01 00:00:00');

INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (1, 'G6001', '07:00', '09:22', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (2, 'G6002', '07:35', '09:58', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (3, 'G6011', '08:05', '10:30', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (4, 'G6012', '11:10', '13:36', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (5, 'G6101', '07:20', '09:47', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (6, 'G6102', '10:15', '12:41', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (7, 'G1001', '07:00', '11:01', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (8, 'G1002', '14:00', '18:05', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (9, 'D7101', '06:40', '08:10', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (10, 'D7102', '08:30', '10:00', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (11, 'K9001', '18:05', '06:10', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (12, 'K9002', '19:30', '07:40', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (13, 'T8301', '08:00', '10:30', '2014-06-01 00:00:00', 1);
INSERT INTO a006_trainno (seqid, train_code, start_time, to_time, update_time, status) VALUES (14, 'T8302', '15:20', '17:48', '2014-06-01 00:00:00', 1);

INSERT INTO city_weather (_id, name, code, letter) VALUES (1, '北京', '101010100', 'beijing');
INSERT INTO city_weather (_id, name, code, letter) VALUES (2, '上海', '101020100', 'shanghai');
INSERT INTO city_weather (_id, name, code, letter) VALUES (3, '天津', '101030100', 'tianjin');
INSERT INTO city_weather (_id, name, code, letter) VALUES (4, '重庆', '101040100', 'chongqing');
INSERT INTO city_weather (_id, name, code, letter) VALUES (5, '广州', '101280101', 'guangzhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (6, '深圳', '101280601', 'shenzhen');
INSERT INTO city_weather (_id, name, code, letter) VALUES (7, '珠海', '101280701', 'zhuhai');
INSERT INTO city_weather (_id, name, code, letter) VALUES (8, '佛山', '101280800', 'foshan');
INSERT INTO city_weather (_id, name, code, letter) VALUES (9, '东莞', '101281601', 'dongguan');
INSERT INTO city_weather (_id, name, code, letter) VALUES (10, '韶关', '101280201', 'shaoguan');
INSERT INTO city_weather (_id, name, code, letter) VALUES (11, '惠州', '101280301', 'huizhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (12, '梅州', '101280401', 'meizhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (13, '汕头', '101280501', 'shantou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (14, '肇庆', '101280901', 'zhaoqing');
INSERT INTO city_weather (_id, name, code, letter) VALUES (15, '湛江', '101281001', 'zhanjiang');
INSERT INTO city_weather (_id, name, code, letter) VALUES (16, '清远', '101281301', 'qingyuan');
INSERT INTO city_weather (_id, name, code, letter) VALUES (17, '茂名', '101282001', 'maoming');
INSERT INTO city_weather (_id, name, code, letter) VALUES (18, '潮州', '101281501', 'chaozhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (19, '长沙', '101250101', 'changsha');
INSERT INTO city_weather (_id, name, code, letter) VALUES (20, '湘潭', '101250201', 'xiangtan');
INSERT INTO city_weather (_id, name, code, letter) VALUES (21, '株洲', '101250301', 'zhuzhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (22, '衡阳', '101250401', 'hengyang');
INSERT INTO city_weather (_id, name, code, letter) VALUES (23, '郴州', '101250501', 'chenzhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (24, '常德', '101250601', 'changde');
INSERT INTO city_weather (_id, name, code, letter) VALUES (25, '益阳', '101250700', 'yiyang');
INSERT INTO city_weather (_id, name, code, letter) VALUES (26, '娄底', '101250801', 'loudi');
INSERT INTO city_weather (_id, name, code, letter) VALUES (27, '邵阳', '101250901', 'shaoyang');
INSERT INTO city_weather (_id, name, code, letter) VALUES (28, '岳阳', '101251001', 'yueyang');
INSERT INTO city_weather (_id, name, code, letter) VALUES (29, '张家界', '101251101', 'zhangjiajie');
INSERT INTO city_weather (_id, name, code, letter) VALUES (30, '怀化', '101251201', 'huaihua');
INSERT INTO city_weather (_id, name, code, letter) VALUES (31, '永州', '101251401', 'yongzhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (32, '海口', '101310101', 'haikou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (33, '三亚', '101310201', 'sanya');
INSERT INTO city_weather (_id, name, code, letter) VALUES (34, '武汉', '101200101', 'wuhan');
INSERT INTO city_weather (_id, name, code, letter) VALUES (35, '郑州', '101180101', 'zhengzhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (36, '南昌', '101240101', 'nanchang');
INSERT INTO city_weather (_id, name, code, letter) VALUES (37, '南宁', '101300101', 'nanning');
INSERT INTO city_weather (_id, name, code, letter) VALUES (38, '桂林', '101300501', 'guilin');
INSERT INTO city_weather (_id, name, code, letter) VALUES (39, '杭州', '101210101', 'hangzhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (40, '南京', '101190101', 'nanjing');
INSERT INTO city_weather (_id, name, code, letter) VALUES (41, '成都', '101270101', 'chengdu');
INSERT INTO city_weather (_id, name, code, letter) VALUES (42, '西安', '101110101', 'xian');
INSERT INTO city_weather (_id, name, code, letter) VALUES (43, '福州', '101230101', 'fuzhou');
INSERT INTO city_weather (_id, name, code, letter) VALUES (44, '厦门', '101230201', 'xiamen');

INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (1, '01', '服务质量', '0', 1);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (2, '02', '设备设施', '0', 2);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (3, '03', '环境卫生', '0', 3);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (4, '04', '餐饮商品', '0', 4);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (5, '05', '票务', '0', 5);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (6, '06', '安全秩序', '0', 6);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (7, '07', '行李包裹', '0', 7);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (8, '99', '其他', '0', 99);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (9, '0101', '服务态度', '01', 1);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (10, '0102', '服务用语', '01', 2);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (11, '0103', '服务效率', '01', 3);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (12, '0201', '座椅卧铺', '02', 1);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (13, '0202', '空调', '02', 2);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (14, '0203', '卫生间', '02', 3);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (15, '0401', '价格', '04', 1);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (16, '0402', '质量', '04', 2);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (17, '0501', '购票', '05', 1);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (18, '0502', '退票改签', '05', 2);
INSERT INTO a006_complaint_type (id, code, name, parent_code, seqid) VALUES (19, '0503', '实名验证', '05', 3);
