package com.norvalia.listener;

/**
 * Row click of ServiceAdapter: the service's name, image name, id, type and code.
 */
public interface ServiceClickListener {
    void onServiceClick(String name, String imageName, String id, String type, String code);
}
