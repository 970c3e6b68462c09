// Stand-in for the CMPay IPOS plugin's OrderBean (com.brinofen.b2c, not served on Maven Central): the
// order fields, the text they are signed over and the signed order as XML.
package com.brinofen.b2c.api.util;

import java.util.Map;
import java.util.TreeMap;

public class OrderBean {

    private static final String SIGN = "SIGN";

    /**
     * Set fields by XML tag, in tag order.
     */
    private final Map<String, String> fields = new TreeMap<>();

    public void setAcDate(String value) {
        fields.put("ACDATE", value);
    }

    public void setAgrno(String value) {
        fields.put("AGRNO", value);
    }

    public void setBnknm(String value) {
        fields.put("BNKNM", value);
    }

    public void setBnkno(String value) {
        fields.put("BNKNO", value);
    }

    public void setBusinessType(String value) {
        fields.put("BUSINESSTYPE", value);
    }

    public void setCapcrdtyp(String value) {
        fields.put("CAPCRDTYP", value);
    }

    public void setCcy(String value) {
        fields.put("CCY", value);
    }

    public void setCharacter(String value) {
        fields.put("CHARACTER", value);
    }

    public void setCmpayOrderId(String value) {
        fields.put("CMPAYORDERID", value);
    }

    public void setCouponsFlag(String value) {
        fields.put("COUPONSFLAG", value);
    }

    public void setItfVer(String value) {
        fields.put("ITFVER", value);
    }

    public void setMerId(String value) {
        fields.put("MERID", value);
    }

    public void setNotifyUrl(String value) {
        fields.put("NOTIFYURL", value);
    }

    public void setOrderDate(String value) {
        fields.put("ORDERDATE", value);
    }

    public void setOrderNo(String value) {
        fields.put("ORDERNO", value);
    }

    public void setOrderSession(String value) {
        fields.put("ORDERSESSION", value);
    }

    public void setOrderType(String value) {
        fields.put("ORDERTYPE", value);
    }

    public void setPartner(String value) {
        fields.put("PARTNER", value);
    }

    public void setPayType(String value) {
        fields.put("PAYTYPE", value);
    }

    public void setPeriod(String value) {
        fields.put("PERIOD", value);
    }

    public void setPeriodUnit(String value) {
        fields.put("PERIODUNIT", value);
    }

    public void setProDesc(String value) {
        fields.put("PRODESC", value);
    }

    public void setProId(String value) {
        fields.put("PROID", value);
    }

    public void setProName(String value) {
        fields.put("PRONAME", value);
    }

    public void setProNum(String value) {
        fields.put("PRONUM", value);
    }

    public void setRequestId(String value) {
        fields.put("REQUESTID", value);
    }

    public void setSign(String value) {
        fields.put("SIGN", value);
    }

    public void setSignType(String value) {
        fields.put("SIGNTYPE", value);
    }

    public void setTxnAmt(String value) {
        fields.put("TXNAMT", value);
    }

    public void setType(String value) {
        fields.put("TYPE", value);
    }

    public void setUserToken(String value) {
        fields.put("USERTOKEN", value);
    }

    public void setVersionType(String value) {
        fields.put("VERSIONTYPE", value);
    }

    /**
     * TAG=value pairs of the set, non-empty fields other than the signature, joined by '&'.
     */
    public String getSignStr() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!SIGN.equals(field.getKey()) && field.getValue() != null && !field.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return text.toString();
    }

    /**
     * The set fields, signature included, as an ORDER element.
     */
    public String getSignedXml() {
        StringBuilder xml = new StringBuilder("<ORDER>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
                        .append("</").append(field.getKey()).append('>');
            }
        }
        return xml.append("</ORDER>").toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
