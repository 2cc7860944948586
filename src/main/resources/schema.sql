-- The approval database: the agent adds waiting approvals and their log lines, Approver sets the state.
CREATE TABLE IF NOT EXISTS approval (
    id TEXT PRIMARY KEY,
    query TEXT NOT NULL,
    state TEXT NOT NULL DEFAULT 'WAITING' -- WAITING, APPROVED or DECLINED
);
CREATE TABLE IF NOT EXISTS approval_log (
    approval_id TEXT NOT NULL REFERENCES approval (id),
    message TEXT NOT NULL
);
