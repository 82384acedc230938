// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (library served by no registry).
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
