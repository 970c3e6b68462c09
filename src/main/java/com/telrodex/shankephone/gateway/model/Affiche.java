/*
 * A LitePal record type with no fields; all its behaviour comes from DataSupport.
 */
package com.telrodex.shankephone.gateway.model;

import org.litepal.crud.DataSupport;

public class Affiche extends DataSupport {
}
