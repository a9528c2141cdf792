/*
 * Checks ProductData's SKU rules and the parsing of a dash-separated purchase token, with the SKU
 * and purchase time used when the token is too short.
 */
package net.alromex.protocols.payment;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class ProductDataTest {

    @Test
    void skuRules() {
        assertTrue(ProductData.isProdSku("go.prod.book"));
        assertTrue(ProductData.isPeriodSku("go.period.3m"));
        assertFalse(ProductData.isSubscriptionSku("go.period.3m"));
        assertTrue(ProductData.isSubscriptionSku("go.pro.y"));
        assertTrue(ProductData.isYearly("go.pro.y"));
        // "y" means 12 months and "m" one. "6m" gives 6, but "5m" gives 0, so not every month
        // count is accepted.
        assertEquals(12, ProductData.getValidityPeriodMonth("go.pro.y"));
        assertEquals(1, ProductData.getValidityPeriodMonth("go.pro.m"));
        assertEquals(6, ProductData.getValidityPeriodMonth("go.pro.6m"));
        assertEquals(0, ProductData.getValidityPeriodMonth("go.pro.5m"));
        // Three months are counted as 93 days: 93 × 86400000 ms = 8035200000.
        assertEquals(8035200000L, ProductData.getValidityPeriodMs("go.pro.3m"));
    }

    @Test
    void tokenFields() {
        String prod = Base64.getEncoder().encodeToString("go.period.3m".getBytes());
        // Fields are version, user, client, purchase time, "r", Base64 product, validity end,
        // period and signature. The product in the token wins over the SKU "other".
        ProductData pd = new ProductData("other", 1L, "2-17-cl-1000-r-" + prod + "-5000-300-sig");
        assertEquals(2, pd.getVersion());
        assertEquals(17, pd.getUserId());
        assertEquals("cl", pd.getClientId());
        assertEquals(1000L, pd.getPurchaseTime());
        assertEquals("go.period.3m", pd.getProduct());
        assertEquals(5000L, pd.getValidityEnd());
        assertEquals(300L, pd.getValidityPeriod());
        // The fixed end equals the end read from the token.
        assertEquals(5000L, pd.getFixedValidityEnd());
    }

    @Test
    void shortTokenFallsBackToSku() {
        // One token is cut off after the purchase time and the other has an empty version field.
        // Both fall back to the SKU and purchase time, with user id 0.
        for (String token : new String[] {"2-17-cl-1000", "-17-cl-1000-r"}) {
            ProductData pd = new ProductData("go.pro.m", 100L, token);
            assertEquals(0, pd.getUserId());
            assertEquals("go.pro.m", pd.getProduct());
            assertEquals(100L, pd.getPurchaseTime());
            // One month is counted as 31 days: 31 × 86400000 = 2678400000.
            assertEquals(2678400000L, pd.getValidityPeriod());
            // The end is purchase time 100 plus that period.
            assertEquals(2678400100L, pd.getValidityEnd());
        }
        // An empty token with a non-period SKU gives no validity end.
        assertNull(new ProductData("go.prod.book", 100L, "").getValidityEnd());
    }
}
