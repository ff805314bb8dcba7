/*
 * Holds the cart as a list of shops and answers cart-wide questions by summing over those shops.
 * The first constructor groups flat cart rows by shop id in the order they arrive, and the second
 * takes an already built list. Totals count only checked items. getAllCheck builds the list to
 * submit: fully checked shops go in as they are, and partly checked shops are replaced by new Shop
 * objects that hold only their checked items.
 */
package com.common.trade.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Shop> mShops = new ArrayList<Shop>();

	/*
	 *新加的商品
	 */
	public ShopList(List<ShoppingCartEntity> cartLists) {
		// cartLists must not be null; an empty list leaves the cart with no shops.
		for (int i = 0; i < cartLists.size(); i++) {
			ShoppingCartEntity shoppingCart = cartLists.get(i);
			/** 商铺ID */
			String shops_id = shoppingCart.shops_id;
			/** 商铺标题 */
			String shops_title = shoppingCart.shops_title;
			/** 商品ID */
			String id = shoppingCart.id;
			/** 商品数量  */
			int serverP_count = shoppingCart.p_count;
			/** 商品ID */
			String serverProduct_id = shoppingCart.product_id;
			/** 商品用户ID */
			String uid = shoppingCart.uid;
			/** 商品名称 */
			String title = shoppingCart.title;
			/** 商品现价 */
			float serverPrice = shoppingCart.price;
			/** 商品封面 */
			String serverPic = shoppingCart.pic;
			/** 商品详情 */
			String serverContent = shoppingCart.content;

			Shop myShop = null;
			List<TradeProductEntity> productList = null;

			// Searches linearly for a shop created from an earlier row; TextUtils.equals also
			// treats two null ids as a match.
			for (int j = 0; j < mShops.size(); j++) {
				if (TextUtils.equals(mShops.get(j).id, shops_id)) {
					myShop = mShops.get(j);
					productList = mShops.get(j).getMyProductList();
					break;
				}
			}

			// Runs on the first row for each shop, so rows with shop ids A, B, A give two shops: A
			// with two items and B with one.
			if (myShop == null) {
				myShop = new Shop();
				myShop.id = shops_id;
				myShop.title = shops_title;
				productList = new ArrayList<TradeProductEntity>();
				mShops.add(myShop);
			}
			// Each row becomes its own item, even when two rows share a product id.
			TradeProductEntity product = new TradeProductEntity();
			/** 商品详情 */
			product.setContent(serverContent);
			/** 商品数量 */
			product.setP_count(serverP_count);
			/** 商品封面 */
			product.setPic(serverPic);
			/** 商品金额 */
			product.setPrice(serverPrice);
			/** 商品ID */
			product.setProduct_id(serverProduct_id);
			productList.add(product);
			myShop.setMyProductList(productList);
		}
	}

	
	
	/**
	 * type is never read and only tells this constructor apart from the first. A null or empty
	 * list leaves the cart empty, and the given Shop objects are shared, not copied.
	 */
	public ShopList(List<Shop> json, int type) {
		if (json != null && json.size() > 0) {
			mShops.addAll(json);
		}
	}

	public int getSize() {
		return mShops.size();
	}

	public Shop getItem(int position) {
		return mShops.get(position);
	}

	public void remove(int position) {
		if (mShops != null) {
			mShops.remove(position);
		}
	}

	/**
	 * Matches by identity and walks backward so that each removal leaves the unvisited indexes
	 * valid.
	 */
	public void remove(Shop shop){
		for(int i=mShops.size()-1;i>=0;i--){
			if (mShops.get(i)== shop) {
				mShops.remove(i);
			}
		}
	}

	/** 所有店铺全选 */
	public void setCheckBoxAll(Boolean boo) {
		for (int i = 0; i < mShops.size(); i++) {
			mShops.get(i).setChecked(boo);
		}
	}

	/** 商品销售总额 */
	public String getSumPrice() {
		// Sums in float and formats with two decimals, so 12.5 plus 3 gives "15.50".
		float price = 0.00f;
		for (int i = 0; i < mShops.size(); i++) {
			price += mShops.get(i).getSumPrice();
		}
		DecimalFormat format = new DecimalFormat("0.00");
		return format.format(price);
	}

	/** 商品销售总量 */
	public int getSumCount() {
		int count = 0;
		for (int i = 0; i < mShops.size(); i++) {
			count += mShops.get(i).getSumCount();
		}
		return count;
	}

	public List<Shop> getAll() {
		return mShops;
	}

	/*排列改勾商品*/
	public List<Shop> getAllCheck() {
		List<Shop> startShopList = new ArrayList<Shop>();// 提交重新赋值的集合
		for (int i = 0; i < mShops.size(); i++) {

			Shop shop = mShops.get(i);

			// A shop whose items are all checked, including one with no items, is added as it is;
			// any other shop is rebuilt from its checked items only.
			if (!shop.isChecked()) {
				/*检出被改勾商铺*/
				List<TradeProductEntity> startproductList = null;// 单个的店铺的商品列表
				List<TradeProductEntity> productLists = shop.getMyProductList();
				String shopId = shop.id;// 店铺ID
				for (int j = 0; j < productLists.size(); j++) {
					if (productLists.get(j).isProductCheckBox()) {
						if (startproductList == null) {
							startproductList = new ArrayList<TradeProductEntity>();
						}
						startproductList.add(productLists.get(j));
					}
				}
				if (startproductList != null && startproductList.size() > 0) {
					// The copy gets only the id and the checked items; title and pic stay unset.
					Shop startShop = new Shop();
					startShop.setMyProductList(startproductList);
					startShop.id = shopId;
					if (startShop != null
							&& startShop.getMyProductList().size() > 0) {
						startShopList.add(startShop);
					}
				}
			} else {
				startShopList.add(shop);
			}
		}
		return startShopList;
	}

}
