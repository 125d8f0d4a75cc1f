package com.lanrania.lib_base.common.event

/**
 * A message on the EventBus: 10001 asks for the vault password, 10002 tells that it changed.
 */
class Event(val type: Int)
