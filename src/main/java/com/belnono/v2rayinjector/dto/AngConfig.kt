package com.belnono.v2rayinjector.dto

/**
 * Only a namespace for VmessBean; it has no members of its own.
 */
class AngConfig {
    /** A server config; requestHost is its SNI host, empty when none is set. */
    class VmessBean(var requestHost: String = "")
}
