/*
 * Checks the brand hall and a single brand's page against canned responses built with the
 * commodity tests' ok and item helpers. The hall test feeds a brand button list, one class and a
 * brand list, then waits for the listed brand to render. It checks the screen text, that the goods
 * request carried the class id, and which screens and extras the rows open. The brand page test
 * does the same for one brand id: both of its requests must carry that id, and a goods row must
 * open its item by id.
 */
package com.torbedex.activity;

import static com.bralavik.activity.CommodityJobsTest.awaitText;
import static com.bralavik.activity.CommodityJobsTest.item;
import static com.bralavik.activity.CommodityJobsTest.next;
import static com.bralavik.activity.CommodityJobsTest.ok;
import static com.bralavik.activity.CommodityJobsTest.sent;
import static com.bralavik.activity.CommodityJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bralavik.activity.CommodityDetailsActivity;
import com.bralevo.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShopBackend;

/** The brand hall (BrandActivity, BrandFragment) and one brand's page (BrandMoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void brandHallShowsBrandsAndTheirGoods() throws Exception {
        // brand_btn gives the tappable brand 耐克 (b1) and brand_class gives the tab 运动 (c1); the
        // goods list is then asked for with cid=c1, as checked below.
        AppHarness.respond(backend, "api/brand", ok("{\"brand_btn\":[{\"brand_id\":\"b1\",\"brand_name\":\"耐克\"}],"
                + "\"brand_class\":[{\"cid\":\"c1\",\"class_name\":\"运动\"}]}"));
        AppHarness.respond(backend, "api/brandlist", ok("{\"brand_list\":[{\"brand_id\":\"b2\",\"brand_name\":\"阿迪达斯\","
                + "\"brand_item\":[" + item("11", "跑鞋") + "]}]}"));
        Activity hall = Robolectric.buildActivity(BrandActivity.class, new Intent().putExtra("title", "品牌馆")).setup().get();
        // The brand list request carries the class id from the first answer, so waiting for its
        // brand name means both responses have been rendered before the screen is read.
        awaitText(hall, "阿迪达斯");
        String screen = AppHarness.screen(hall);
        // Texts such as 10元券, 原价：¥59 and 预估赚:¥2.5 are not in this test's JSON, so they come from
        // the item helper's entry; a failure message prints the whole screen.
        for (String text : new String[] {"品牌馆", "耐克", "运动", "10元券", "原价：¥59", "预估赚:¥2.5"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        assertTrue(sent(backend, "/api/brandlist").contains("cid=c1"));
        tapRow(hall, "耐克");
        Intent brand = next(hall);
        assertEquals(BrandMoreActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("b1", brand.getStringExtra("brand_id"));
        // Tapping the goods row by its earnings text opens commodity details for item 11, which
        // keeps it apart from the brand row tapped above.
        tapRow(hall, "预估赚:¥2.5");
        Intent detail = next(hall);
        assertEquals(CommodityDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("item_id"));
    }

    @Test
    public void brandPageShowsTheBrandAndItsGoods() throws Exception {
        AppHarness.respond(backend, "api/branditem", ok("{\"brand_name\":\"耐克\",\"simple_label\":\"运动品牌\",\"label\":\"正品保障\"}"));
        AppHarness.respond(backend, "api/items", ok("{\"item\":[" + item("12", "篮球鞋") + "]}"));
        Activity brand = Robolectric.buildActivity(BrandMoreActivity.class, new Intent().putExtra("brand_id", "b1")).setup().get();
        // Awaiting the brand label and then an item price waits for each of the two responses
        // before the screen is read.
        awaitText(brand, "正品保障");
        awaitText(brand, "原价：¥59");
        String screen = AppHarness.screen(brand);
        for (String text : new String[] {"耐克", "运动品牌", "销量：120", "10元券", "篮球鞋"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        // Both the brand header request and the goods request must carry the brand id from the
        // intent.
        assertTrue(sent(backend, "/api/branditem").contains("brand_id=b1"));
        assertTrue(sent(backend, "/api/items").contains("brand_id=b1"));
        tapRow(brand, "销量：120");
        assertEquals("12", next(brand).getStringExtra("item_id"));
    }
}
