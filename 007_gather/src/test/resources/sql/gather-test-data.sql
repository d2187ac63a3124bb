-- Rows every service test starts from (gather_user.update_time is set by the test base, relative to now).
TRUNCATE TABLE gather_category;
TRUNCATE TABLE gather_type;
TRUNCATE TABLE gather_user;
TRUNCATE TABLE gather_flow;
TRUNCATE TABLE gather_groups;
TRUNCATE TABLE gather_flow_group;
TRUNCATE TABLE gather_schedule;
TRUNCATE TABLE gather_dispatch;
TRUNCATE TABLE sys_param;

INSERT INTO gather_category (id) VALUES ('101'), ('102'), ('103');
INSERT INTO gather_type (id, category_id) VALUES ('1', '101'), ('2', '101'), ('3', '102');

INSERT INTO gather_schedule (id, name, type, category_id, status) VALUES
	(1, 's101', 'daemon', '101', 1), (2, 's102', 'straight', '102', 1), (3, 's-off', 'regular', '101', 0);

INSERT INTO gather_user (id, username, password, category_id, status, make_status, user_level) VALUES
	(1, 'alice', 'p', '102', 1, 1, 1), (2, 'bob', 'p', '102', 1, 1, 1),
	(3, 'carol', 'p', '102', 1, 2, 1), (4, 'dave', 'p', '101', 0, 1, 1);

INSERT INTO gather_flow (id, config_name, category_id, flow_type_id, status, flow_type, ext_json, create_time) VALUES
	(1, 'f1', '102', '10', 1, 'BUSINESS', NULL, '2024-01-01 00:00:00'),
	(2, 'f2', '102', '2', 0, 'BUSINESS', '{"group":[1],"x":1}', '2024-01-02 00:00:00'),
	(3, 'f3', '101', '30', 1, 'INIT', NULL, '2024-01-03 00:00:00'),
	(4, 'f4', '101', '40', 1, 'BUSINESS', '{"group":[1]}', '2024-01-04 00:00:00');

INSERT INTO gather_groups (id, name, status, use_count, category_id, create_time) VALUES
	(1, 'g1', 1, 0, '102', '2024-01-01 00:00:00'), (2, 'g2', 1, 3, '102', '2024-01-02 00:00:00'),
	(3, 'g3', 0, 0, '102', '2024-01-03 00:00:00'), (4, 'g4', 1, 0, '101', '2024-01-04 00:00:00');
INSERT INTO gather_flow_group (id, group_id, flow_id) VALUES (1, 1, 2), (2, 1, 4);

INSERT INTO gather_dispatch (id, flow_id, name, session_one_page, session_one_two_page, session_one_three_page, status, is_calculation) VALUES
	(1, '10', 'd10', 1, 2, 3, 1, 1), (2, '30', 'd30', 1, 1, 1, 2, 2);

INSERT INTO sys_param (id, site_id, module, param_type, param_code, param_value) VALUES
	(1, 0, 'gather', 'user', 'sleepTime', '5'), (2, 0, 'gather', 'user', 'switchTime', '10'),
	(3, 0, 'gather', 'version', 'jar.url', 'http://127.0.0.1/gather.jar'), (4, 1, 'gather', 'user', 'sleepTime', '99');
