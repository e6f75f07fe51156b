// Replacement for the Fast Android Networking library: the request priority (kept, not used).
package com.androidnetworking.common;

public enum Priority {
    LOW
}
