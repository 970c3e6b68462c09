// Stand-in for the Newland device SDK's ICCardSlot (com.newland.mtype, a device SDK, not served on Maven
// Central): the chip a command goes to.
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot {
    SE
}
