/*
 * Groups one shop's cart items and derives shop state from their check boxes. isChecked is true
 * only when every item is checked, setChecked applies one value to all items, and the sums count
 * only checked items. The product list must be set before any of these methods run.
 */
package com.common.trade.model;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String pic;
	public String title;
	public String p_count;
	private List<TradeProductEntity> product;

	public boolean isChecked() {
		// Starts true, so a shop with no items counts as checked.
		boolean bl = true;
		for (int i = 0; i < product.size(); i++) {
			if (!product.get(i).isProductCheckBox()) {
				bl = false;
				break;
			}
		}
		return bl;
	}

	public void setChecked(boolean check) {
		for (TradeProductEntity pdt : product) {
			pdt.setProductCheckBox(check);
		}
	}

	public List<TradeProductEntity> getMyProductList() {
		return product;
	}

	public void setMyProductList(List<TradeProductEntity> myProductList) {
		this.product = myProductList;
	}

	/** 商品销售总额 */
	public float getSumPrice() {
		float sum = 0.00f;
		for (int i = 0; i < product.size(); i++) {
			if (product.get(i).isProductCheckBox()) {
				float count = product.get(i).getP_count();
				// Prices are strings parsed here, and a non-numeric one throws
				// NumberFormatException. For example, "12.50" times 2 plus "3" times 1 gives 28.0.
				sum += Float.parseFloat(product.get(i).getNowPrice()) * count;
			}
		}
		return sum;
	}

	/** 商品销售总量 */
	public int getSumCount() {
		int count = 0;
		for (int i = 0; i < product.size(); i++) {
			if (product.get(i).isProductCheckBox()) {
				count += product.get(i).getP_count();
			}
		}
		return count;
	}

	public void remove(TradeProductEntity product_entity) {
		// Matches by identity and walks backward so that each removal leaves the unvisited indexes
		// valid.
		for (int i = product.size() - 1; i >= 0; i--) {
			if (product_entity == product.get(i)) {
				product.remove(i);
			}
		}
	}
}
