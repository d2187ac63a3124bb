-- Tables of the gather data layer (MariaDB / MySQL): one per po class of org.cynevel.gather.po, plus sys_param.
-- Table = snake_case of the class, column = snake_case of the property (the db_column comments of the po classes).
-- Safe to run again: every table is created only if it is missing.

CREATE TABLE IF NOT EXISTS gather_category (
	id VARCHAR(32) NOT NULL PRIMARY KEY
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gather_type (
	id VARCHAR(32) NOT NULL PRIMARY KEY,
	category_id VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- collector login accounts; status 1 usable, 0 not (the server also writes 2 on a login error);
-- make_status 1 free, 2 extracting, 3 in use, 4 sleeping (LoginUserEnum)
CREATE TABLE IF NOT EXISTS gather_user (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(64) NOT NULL,
	password VARCHAR(128),
	nickname VARCHAR(64),
	type VARCHAR(32),
	status INT,
	create_time DATETIME,
	update_time DATETIME,
	make_status INT,
	category_id VARCHAR(32),
	duplicateused TINYINT(1),
	user_level INT,
	remarks VARCHAR(512),
	UNIQUE KEY uk_gather_user_username (username)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- flow definitions; flow_type INIT / RANDOM / BUSINESS / SYSTEM; ext_json holds {"group":[group ids]}
CREATE TABLE IF NOT EXISTS gather_flow (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	abbr_name VARCHAR(64),
	config_name VARCHAR(128),
	category_id VARCHAR(32),
	flow_type_id VARCHAR(32),
	remarks VARCHAR(512),
	flow MEDIUMTEXT,
	version VARCHAR(32),
	ext_json TEXT,
	init_param TEXT,
	status INT,
	create_time DATETIME,
	flow_type VARCHAR(16)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gather_groups (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(64),
	remakes VARCHAR(512),
	status INT,
	use_count INT NOT NULL DEFAULT 0,
	create_user VARCHAR(64),
	create_time DATETIME,
	update_time DATETIME,
	group_level INT,
	category_id VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gather_flow_group (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	group_id INT,
	flow_id INT,
	create_time DATETIME,
	create_user VARCHAR(64),
	KEY idx_gather_flow_group_group (group_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- type daemon / straight / regular / once (GatherScheduleType); status 1 enabled
CREATE TABLE IF NOT EXISTS gather_schedule (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(64),
	type VARCHAR(16),
	category_id VARCHAR(32),
	init_user_info TEXT,
	cron_expressions VARCHAR(128),
	status INT,
	auto_start VARCHAR(16),
	result_channel_id BIGINT,
	create_time DATETIME,
	update_time DATETIME,
	create_user_id BIGINT,
	update_user_id BIGINT,
	version VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- page settings per flow; flow_id holds the flow's flow_type_id, the key the server looks dispatches up by;
-- status 1 on, 2 off; is_calculation 1 / 2
CREATE TABLE IF NOT EXISTS gather_dispatch (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	flow_id VARCHAR(32),
	name VARCHAR(64),
	session_one_page INT,
	session_one_two_page INT,
	session_one_three_page INT,
	totle_page INT,
	status INT,
	is_calculation INT,
	create_time DATETIME,
	version VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- system parameters: site 0, module "gather", type and code as in GatherParamEnum
CREATE TABLE IF NOT EXISTS sys_param (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	site_id INT NOT NULL DEFAULT 0,
	module VARCHAR(32) NOT NULL,
	param_type VARCHAR(32) NOT NULL,
	param_code VARCHAR(64) NOT NULL,
	param_value VARCHAR(1024),
	UNIQUE KEY uk_sys_param (site_id, module, param_type, param_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- the result log filter GN042 reads: empty, no filter; a value set since is kept
INSERT IGNORE INTO sys_param (site_id, module, param_type, param_code, param_value) VALUES (0, 'gather', 'log', 'flowResult', '');
