package net.pelravo.config

/**
 * The path of the agent's JSON configuration file.
 */
data class AgentConfigPath(val path: String)
