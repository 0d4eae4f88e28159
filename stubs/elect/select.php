<?php
// Stand-in for the app's backend page (the real PHP/MySQL server can't be had):
// runs the statement posted in "pass" ("--" stands for a quote) on the local MariaDB
// database, with any posted p[] values bound to its ? placeholders in order.
// Answers the rows as JSON (keyed by column name and by position, values as strings),
// "yes" when there are none, and HTTP 500 with the message on an SQL error.
try {
	$db = new PDO('mysql:host=localhost;dbname=onewaytaxi;charset=utf8mb4', 'taxi', 'taxi', [
		PDO::ATTR_ERRMODE => PDO::ERRMODE_EXCEPTION,
		PDO::ATTR_STRINGIFY_FETCHES => true,
	]);
	$statement = $db->prepare(str_replace('--', "'", $_POST['pass'] ?? ''));
	$statement->execute($_POST['p'] ?? []);
	$rows = $statement->columnCount() > 0 ? $statement->fetchAll(PDO::FETCH_BOTH) : [];
	echo $rows ? json_encode($rows) : 'yes';
} catch (PDOException $e) {
	http_response_code(500);
	echo $e->getMessage();
}
