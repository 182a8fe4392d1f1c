/*
 * Declares no fields, so an instance carries no reply data.
 */
package com.talvolin.ess.network_operations.response_models;

public class AddQueryResponse {
}
