package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.RepairContext;

/**
 * The context of the repairs made to a mid-level document.
 */
class RepairSession extends RepairContext {
}
