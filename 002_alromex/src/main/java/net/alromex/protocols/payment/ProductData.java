package net.alromex.protocols.payment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alromex.util.BASE64Decoder;

/**
 * Product identification.
 * 
 * Skus containing ".prod." or ".period." are products or period products,
 * other skus are subscriptions. Validity is given by a ".y" suffix for a year
 * or a ".m" / ".{n}m" suffix for months.
 * 
 * A purchase token is a '-' separated list:
 *  version-userId-clientId-purchaseTime-rnd[-base64 product[-validityEnd[-validityPeriod]]]
 */
public class ProductData {
    final int version;
    final int userId;
    final String clientId;
    final long purchaseTime;
    final String rnd;
    final String product;
    final Long validityPeriod;
    final Long validityEnd;
    
    /**
     * All sku tests throw on a null sku.
     */
    public static boolean isProdSku(String sku) {
        return sku.contains(".prod.");
    }
    
    public static boolean isPeriodSku(String sku) {
        return sku.contains(".period.");
    }
    
    /**
     * Any sku with neither marker counts as a subscription.
     */
    public static boolean isSubscriptionSku(String sku) {
        return !isPeriodSku(sku) && !isProdSku(sku);
    }
   
    public static boolean isYearly(String sku) {
        return sku.endsWith(".y");
    }
    
    /**
     * Only 1, 2, 3, 4, 6 or 12 months, or a bare ".m", match; ".5m" does not.
     */
    static Pattern monthPat = Pattern.compile("\\.(1|2|3|4|6|12)?m$");
    
    public static int getValidityPeriodMonth(String sku) {
        if (isYearly(sku)) return 12;
        Matcher matchMonth = monthPat.matcher(sku);
        boolean isMonth = matchMonth.find();
        if (!isMonth) return 0;
        String month = matchMonth.group(1);
        // A bare ".m" means one month.
        return month == null || month.length() == 0 ? 1 : Integer.parseInt(month);
    }
    
    public static long getValidityPeriodMs(String sku) {
        // A month is counted as 31 days. Example: ".3m" gives 3*31*86400000 = 8035200000 ms.
        return (long)getValidityPeriodMonth(sku) * 31l * 24l * 60l * 60l * 1000l;
    }
    
    public ProductData(String sku, long purchased, String token) {
        String[] data = token.split("-");
        // Tokens with four or fewer parts, or an empty first part, fall back to the sku and the
        // purchase time.
        if (data.length > 4 && data[0].length() > 0) {
            version      = Integer.parseInt(data[0]);
            userId     = Integer.parseInt(data[1]);
            clientId = data[2];
            purchaseTime = Long.parseLong(data[3]);
            rnd = data[4];
            String prod = null;
            // Each optional field is read only when one more part follows it, so the last part is
            // never read as a field.
            if (data.length > 6) {
                prod = new String(BASE64Decoder.decodeBuffer(data[5]));
            }
            product = prod;
            Long validity = null;
            if (data.length > 7) {
                validity = Long.parseLong(data[6]);
                // A zero validity end is stored as null.
                if (validity == 0) validity = null;
            }
            validityEnd = validity;
            Long validityP = null;
            if (data.length > 8) {
                validityP = Long.parseLong(data[7]);
                if (validityP == 0) validityP = null;
            }
            validityPeriod = validityP;
        }
        else {
            version = 0;
            userId = 0;
            clientId = "";
            purchaseTime = purchased;
            rnd = "";
            product = sku;
            long val = getValidityPeriodMs(sku); 
            validityPeriod = val > 0 ? val : null;
            // The end is the purchase time plus the period; both stay null when the sku has no
            // validity suffix.
            validityEnd    = val > 0 ? val + purchased : null;
        }
    }
    
    /**
     * @return the version
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * @return the client id
     */
    public String getClientId()
    {
        return clientId;
    }

    /**
     * @return the product
     */
    public String getProduct()
    {
        return product;
    }

    /**
     * @return the purchaseTime
     */
    public long getPurchaseTime()
    {
        return purchaseTime;
    }
    
    public int getUserId() {
        return userId;
    }
    
    public Long getValidityPeriod() {
        return validityPeriod;
    }
    
    public Long getValidityEnd() {
        return validityEnd;
    }
    
    /**
     * End date of validity for a period based validity product.
     * 
     * @return validity end date, or null if not period validity product.
     *         zero if no end date is known.
     */
    public Long getFixedValidityEnd() {
        // For a period product a missing end is reported as 0, and for any other product as null.
        if (product != null && isPeriodSku(product)) {
            return validityEnd != null ? validityEnd : 0;
        }
        return null;
    }
}
