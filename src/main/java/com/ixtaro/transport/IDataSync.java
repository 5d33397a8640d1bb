package com.ixtaro.transport;

/**
 * Data-sync service offered over the binder transport: "pullData" and "pushData" requests are
 * routed to these two methods.
 */
public interface IDataSync {

    /**
     * Fetches the data named by the given request text; returns an empty string when nothing
     * could be fetched.
     */
    String pullData(String data);

    /**
     * Sends the given data on; true when it was accepted.
     */
    boolean pushData(String data);

}
