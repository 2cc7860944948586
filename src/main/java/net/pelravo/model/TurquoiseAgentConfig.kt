package net.pelravo.model

/**
 * The agent's JSON configuration; only what Approver reads of it is declared here.
 */
data class TurquoiseAgentConfig(val approvalDatabase: String)
