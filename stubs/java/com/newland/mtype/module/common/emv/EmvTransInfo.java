// Stand-in for the Newland device SDK's EmvTransInfo (com.newland.mtype, a device SDK, not served on
// Maven Central): the state of an EMV card transaction; the app reads none of it.
package com.newland.mtype.module.common.emv;

public class EmvTransInfo {
}
