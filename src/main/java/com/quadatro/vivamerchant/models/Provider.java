/*
 * Provider record matched to JSON by its capitalised field names, holding identity, logo details,
 * status and a scratch flag. The class only stores values through accessors; no value is validated
 * or converted.
 */
package com.quadatro.vivamerchant.models;

public class Provider {
    private long ProviderId;
    private String ProviderName;
    private String LogoUrl;
    private String LogoLastModified;
    private int LogoId;
    /**
     * Kept as a raw string. Unlike Product's DTU and SMS flags, it has no boolean helper, so
     * callers compare the string themselves.
     */
    private String HasScratch;
    /**
     * An int here, whereas Product stores TicketLogoId as a long.
     */
    private int TicketLogoId;
    private String Status;

    public String getHasScratch() {
        return HasScratch;
    }

    public int getLogoId() {
        return LogoId;
    }

    public String getLogoLastModified() {
        return LogoLastModified;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public long getProviderId() {
        return ProviderId;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public String getStatus() {
        return Status;
    }

    public int getTicketLogoId() {
        return TicketLogoId;
    }

    public void setHasScratch(String hasScratch) {
        HasScratch = hasScratch;
    }

    public void setLogoId(int logoId) {
        LogoId = logoId;
    }

    public void setLogoLastModified(String logoLastModified) {
        LogoLastModified = logoLastModified;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public void setProviderId(long providerId) {
        ProviderId = providerId;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTicketLogoId(int ticketLogoId) {
        TicketLogoId = ticketLogoId;
    }
}
