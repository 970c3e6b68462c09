/*
 * Describes one discovery service entry with display and link data, and holds every value as a
 * String, serviceType and checkLogin included. DiscoveryTotal and GetDiscoveryServiceListRs each
 * carry lists of it.
 */
package com.telrodex.shankephone.gateway.model.find;

public class DiscoveryService {

    public String id;
    public String serviceType;
    public String serviceName;
    public String servicePicture;
    public String serviceUrl;
    public String checkLogin;
    public String serviceContent;

    @Override
    public String toString() {
        return "DiscoveryService{" +
                "id='" + id + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", servicePicture='" + servicePicture + '\'' +
                ", serviceUrl='" + serviceUrl + '\'' +
                ", checkLogin='" + checkLogin + '\'' +
                ", serviceContent='" + serviceContent + '\'' +
                '}';
    }
}
