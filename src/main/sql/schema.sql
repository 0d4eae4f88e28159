-- Tables of the app's backend database, with the columns that the app reads and writes
CREATE TABLE IF NOT EXISTS login (
	uname VARCHAR(20) PRIMARY KEY,
	password VARCHAR(50) NOT NULL,
	type INT NOT NULL,
	Status INT NOT NULL,
	ans VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS user (
	uname VARCHAR(20) PRIMARY KEY,
	name VARCHAR(100),
	no VARCHAR(20),
	city VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS carowner (
	carownerid VARCHAR(20),
	agentid VARCHAR(20),
	app INT,
	membership INT
);
CREATE TABLE IF NOT EXISTS car (
	vid INT AUTO_INCREMENT PRIMARY KEY,
	uname VARCHAR(20),
	model VARCHAR(100),
	regno VARCHAR(20),
	location VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS route (
	vid INT,
	uname VARCHAR(20),
	j_date DATE,
	loc VARCHAR(100),
	loc1 VARCHAR(100),
	j_type INT,
	status INT
);
CREATE TABLE IF NOT EXISTS pending (
	cust_id VARCHAR(20),
	carown_id VARCHAR(20),
	v_id INT,
	loc VARCHAR(100),
	date DATETIME,
	type INT
);
CREATE TABLE IF NOT EXISTS dtcarst (
	id INT AUTO_INCREMENT PRIMARY KEY,
	vid INT,
	uname VARCHAR(20),
	dt DATE,
	status INT
);
