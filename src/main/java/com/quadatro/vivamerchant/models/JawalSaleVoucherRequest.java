/*
 * Nested Simple XML models that make up a SOAP request. RequestEnvelope holds a header and a body,
 * the header wraps a JawalCustomHeader, and the body wraps a VoucherSale that carries one
 * JawalTransaction under "trans". A caller builds it from the inside out: set the transaction on a
 * VoucherSale, put that in a RequestBody, set the body and header on the envelope, then serialize
 * the envelope. Every element is declared with required = false, so a null part is left out when
 * writing and a missing one is accepted when reading.
 */
package com.quadatro.vivamerchant.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class JawalSaleVoucherRequest {

    /**
     * Declares the xsi, xsd and soap prefixes as xmlns attributes on the root element. The soap:
     * prefix is written literally into the element names below, so the declaration and those names
     * must stay in step.
     */
    @NamespaceList({@Namespace(prefix="xsi",reference = "http://www.w3.org/2001/XMLSchema-instance"),
            @Namespace(prefix="xsd" , reference= "http://www.w3.org/2001/XMLSchema"),
            @Namespace(prefix="soap" , reference ="http://schemas.xmlsoap.org/soap/envelope/") })
    @Root(name = "soap:Envelope")
    public static class RequestEnvelope {

        // When nested, the name given here is the one used for the child, not the name on
        // RequestHeader's own @Root.
        @Element(name = "soap:Header", required = false)
        private RequestHeader header;

        @Element(name = "soap:Body", required = false)
        private RequestBody body;

        public RequestBody getBody() {
            return body;
        }

        public RequestHeader getHeader() {
            return header;
        }

        public void setBody(RequestBody body) {
            this.body = body;
        }

        public void setHeader(RequestHeader header) {
            this.header = header;
        }
    }

    /**
     * With strict = false, unknown child elements are skipped on read rather than failing the
     * parse.
     */
    @Root(name = "soap:Header", strict = false)
    public static class RequestHeader {

        @Element(name = "CustomHeader", required = false)
        private JawalCustomHeader customHeader;

        public JawalCustomHeader getCustomHeader() {
            return customHeader;
        }

        public void setCustomHeader(JawalCustomHeader customHeader) {
            this.customHeader = customHeader;
        }
    }

    /**
     * Also non-strict, so extra children of the body are ignored on read.
     */
    @Root(name = "soap:Body",strict = false)
    public static class RequestBody {

        @Element(name = "VIVA_OnlineElectronicVoucherSale", required = false)
        private VoucherSale voucherSale;

        public VoucherSale getVoucherSale() {
            return voucherSale;
        }

        public void setVoucherSale(VoucherSale voucherSale) {
            this.voucherSale = voucherSale;
        }
    }

    @Namespace(reference = "http://tempuri.org/")
    @Root(name = "VIVA_OnlineElectronicVoucherSale",strict = false)
    public static class VoucherSale {

        @Element(name = "trans",required = false)
        private JawalTransaction trans;

        public JawalTransaction getTrans() {
            return trans;
        }

        public void setTrans(JawalTransaction trans) {
            this.trans = trans;
        }
    }
}
