/*
 * Turns a server list of goods into a PayGoodsBean for display and ordering, by pricing each item
 * from the price tiers in a TierEntity. toItemBean matches each item's tier and originalTier
 * against tier.tiers, takes the first tierPrice entry and divides it by 100, and attaches a
 * CreateOrderItemBean as productData for placing an order. Items that end up with a zero price are
 * left out. A RuntimeDirector stored in the companion can take over the whole call before any
 * conversion runs.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import android.content.Context

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.language.LanguageManager

@Keep
data class GoodItemList(
  val items: List<GoodItem>?,
  val uid: String,
  val game_region: String,
  val game_items_v2: List<GameGoodItem>?,
  val gift_limit: Int,
  val gifted_amount: Int,
  val activity_duration_sec: Long,
) {

  companion object {

    /**
     * When set and isRedirect reports true for this method, toItemBean hands its arguments to
     * invocationDispatch and returns that result instead of running its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null;
  }

  fun toItemBean(context: Context, tier: TierEntity?, exchange: Int): PayGoodsBean? {
    var m__m = GoodItemList.m__m
    if (m__m != null && m__m.isRedirect("50fb17e", 0)) {
      return m__m.invocationDispatch("50fb17e", 0, this, context, tier, exchange)
              as PayGoodsBean?
    } else {
      // A null tier gives null; otherwise a bean is always returned, and its lists may be empty.
      if (tier == null) return null

      val itemBeanList = mutableListOf<PayItemBean>()
      items?.forEachIndexed { _, goodItem ->

        val itemBean = PayItemBean()

        tier.tiers?.forEachIndexed { _, item ->

          if (item.tierId == goodItem.tier) {
            if (item.tierPrice?.isNotEmpty() == true) {
              // Only the first price entry is read, divided by 100: a price of 600 becomes 6.0. A
              // null price throws here.
              itemBean.payPrice = item.tierPrice!![0].price!!.toFloat() / 100
              itemBean.priceSymbol = item.tierPrice!![0].symbol ?: ""
              itemBean.priceCountry = item.tierPrice!![0].country ?: ""
              itemBean.priceCurrency = item.tierPrice!![0].currency ?: ""
            }
          }

          // Checked apart from the match above, so a tier can set payPrice and originalPrice both
          // when tier equals originalTier.
          if (item.tierId == goodItem.originalTier
            && item.tierPrice?.isNotEmpty() == true
          ) {
            itemBean.originalPrice = item.tierPrice!![0].price!!.toFloat() / 100
          }
        }

        // Leaves out items whose payPrice is zero. This return only ends the current item's
        // lambda, not toItemBean.
        if (itemBean.payPrice == 0.0f) return@forEachIndexed
        itemBean.goodType = goodItem.type
        itemBean.purchaseLimitNum = goodItem.purchaseLimitNum
        itemBean.unit = goodItem.amount
        itemBean.purchaseRemainingSec = goodItem.purchaseRemainingSec
        itemBean.itemTags = goodItem.itemTags
        itemBean.queueGuide = goodItem.queueGuide

        if (itemBean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) { // 畅玩单
          // A unit of 0 gives 0 instead of dividing. For example, payPrice 30.0 over unit 30 gives
          // 1.0, shown with its symbol as "$1.0".
          val perDayPrice: Float = if (itemBean.unit == 0L)
            0f else itemBean.payPrice / itemBean.unit
          // String.format uses the default locale, so the decimal separator can be a comma.
          val value = String.format("%s%.1f", itemBean.priceSymbol, perDayPrice)
          itemBean.bottomNotice = LanguageManager.getStringWithArgs(
            "pay_card_price_per_day_new",
            value
          )
        } else {
          // 普通币
          itemBean.bottomNotice = if (exchange <= 0) {
            ""
          } else {
            // Reached only when exchange is positive; the notice carries unit as its argument.
            LanguageManager.getStringWithArgs(
              "pay_item_name_cloud_coin",
              itemBean.unit
            )
          }
          itemBean.exchange = exchange
        }

        val createOrderItemBean = CreateOrderItemBean()
        createOrderItemBean.amount = itemBean.payPrice
        createOrderItemBean.productName = goodItem.name
        createOrderItemBean.productId = goodItem.itemId
        createOrderItemBean.productDesc = ""
        createOrderItemBean.priceTier = goodItem.tier
        createOrderItemBean.goodType = itemBean.goodType
        createOrderItemBean.goodsCount = itemBean.unit

        createOrderItemBean.symbol = itemBean.priceSymbol
        createOrderItemBean.country = itemBean.priceCountry
        createOrderItemBean.currency = itemBean.priceCurrency

        itemBean.productData = createOrderItemBean

        itemBeanList.add(itemBean)
      }


      val gameItemBeanList = mutableListOf<GameGoodItem>()
      // Prices are written onto the GameGoodItem objects from game_items_v2, and those same
      // objects go into the result list.
      game_items_v2?.forEachIndexed { index, goodItem ->
        tier.tiers?.forEachIndexed { _, item ->

          if (item.tierId == goodItem.tier) {
            if (item.tierPrice?.isNotEmpty() == true) {
              goodItem.payPrice = item.tierPrice!![0].price!!.toFloat() / 100
              goodItem.priceSymbol = item.tierPrice!![0].symbol ?: ""
              goodItem.priceCountry = item.tierPrice!![0].country ?: ""
              goodItem.priceCurrency = item.tierPrice!![0].currency ?: ""
            }
          }

          if (item.tierId == goodItem.originalTier
            && item.tierPrice?.isNotEmpty() == true
          ) {
            goodItem.originalPrice = item.tierPrice!![0].price!!.toFloat() / 100
          }
        }

        // Here payPrice can be null, and null is skipped like zero.
        if (goodItem.payPrice == null || goodItem.payPrice == 0.0f) return@forEachIndexed

        val createOrderItemBean = CreateOrderItemBean()
        createOrderItemBean.amount = goodItem.payPrice ?: 0f
        createOrderItemBean.productName = goodItem.name
        createOrderItemBean.productId = goodItem.itemId
        createOrderItemBean.productDesc = ""
        createOrderItemBean.priceTier = goodItem.tier
        createOrderItemBean.goodType = goodItem.type
        // Each game item is ordered as a single unit.
        createOrderItemBean.goodsCount = 1L

        createOrderItemBean.symbol = goodItem.priceSymbol ?: ""
        createOrderItemBean.country = goodItem.priceCountry ?: ""
        createOrderItemBean.currency = goodItem.priceCurrency ?: ""

        goodItem.productData = createOrderItemBean

        gameItemBeanList.add(goodItem)
      }

      // uid, region and the gift and duration fields are copied without change.
      val bean = PayGoodsBean()
      bean.payItemBeanList = itemBeanList
      bean.gameGoodsItemListV2 = gameItemBeanList
      bean.uid = uid
      bean.gameRegion = game_region
      bean.giftLimit = gift_limit
      bean.giftedAmount = gifted_amount
      bean.activityDurationSec = activity_duration_sec

      return bean
    }
  }

}
