/*
 * Lets a binder tell its owning service when it has been configured or closed.
 */
package com.microsoft.azure.engagement.service;

/**
 * What a ServiceBinder tells the service that made it.
 */
interface ServiceCallback {
    void onBinderClosed(ServiceBinder binder);

    void onBinderConfigured(ServiceBinder binder, ServiceConfig config);
}
