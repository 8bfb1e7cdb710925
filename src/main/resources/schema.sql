-- The table that ConnTest and testDataBean write to.
CREATE TABLE IF NOT EXISTS test (id INT PRIMARY KEY, name VARCHAR(50));
