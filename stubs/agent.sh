#!/bin/sh
# Stand-in for the agent, which is another program: it leaves a query waiting for approval, with
# log lines about it, in the approval database, creating the tables from the schema Approver ships.
# Usage: stubs/agent.sh DATABASE ID QUERY [LOG_LINE ...]
# Run again with an id that is already there, it adds only the log lines. Needs Debian's sqlite3.
set -e
database=$1 id=$2 query=$3
shift 3
# Values go in as hex blob parameters, so no quoting of the text is needed.
hex() { printf %s "$1" | od -An -v -tx1 | tr -d ' \n'; }
{
    echo ".timeout 5000"
    cat "$(dirname "$0")/../src/main/resources/schema.sql"
    echo ".parameter set @id X'$(hex "$id")'"
    echo ".parameter set @query X'$(hex "$query")'"
    echo "INSERT OR IGNORE INTO approval (id, query) VALUES (CAST(@id AS TEXT), CAST(@query AS TEXT));"
    for message; do
        echo ".parameter set @message X'$(hex "$message")'"
        echo "INSERT INTO approval_log (approval_id, message) VALUES (CAST(@id AS TEXT), CAST(@message AS TEXT));"
    done
} | sqlite3 "$database"
